/*
 * Keeps one static reference to the Application. init replaces it on every call, and get returns
 * whatever was set last, or null before the first call.
 */
package appcontext;

import android.app.Application;

/**
 * Holds the application so code without a Context of its own can reach it. The Application sets
 * it once when the process starts; until then every getter returns null.
 */
public final class AppContext {
    private static Application context;

    private AppContext() {
    }

    public static void init(Application application) {
        context = application;
    }

    public static Application get() {
        return context;
    }
}
