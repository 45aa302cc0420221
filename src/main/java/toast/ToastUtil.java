/*
 * Shows short toasts on the application context, so a toast never holds an activity.
 */
package toast;

import android.widget.Toast;

import appcontext.AppContext;

/**
 * Short toasts on the application context. Call on the main thread.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(String text) {
        Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showRes(int resId) {
        // resId must name a string resource; an unknown id throws Resources.NotFoundException.
        Toast.makeText(AppContext.get(), resId, Toast.LENGTH_SHORT).show();
    }
}
