/*
 * Holds one OkHttpClient for the whole app, so every request shares its connection pool and
 * dispatcher; release walks that dispatcher to cancel calls by tag.
 */
package app.api;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The app's shared HTTP client. Requests carry a tag (set with {@code Request.Builder.tag}) so a
 * screen can drop its own requests when it goes away.
 */
public final class APIs {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private APIs() {
    }

    public static OkHttpClient client() {
        return CLIENT;
    }

    /**
     * Cancels every queued or running request tagged {@code tag}.
     */
    public static void release(String tag) {
        // A call is either still waiting in the queue or already executing, so both lists are
        // checked.
        for (Call call : CLIENT.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : CLIENT.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
