/*
 * Turns dp into pixels and reads the display width and status bar height from the resources of the
 * given Context, so every result follows that Context's display metrics.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen metrics: dp conversion, screen width and status bar height.
 */
public final class ScreenUtil {

    /**
     * dp to px, rounded to the nearest pixel: 20 dp at density 3.0 gives 60.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds halves up: 1.5 dp at density 1.0 gives 2.0, which
        // casts to 2.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Width of the current display in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the system status bar in pixels, read from the framework's
     * "status_bar_height" dimension; 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such dimension, and the check below
        // turns that into a height of 0.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
