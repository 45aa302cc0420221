/*
 * Static helpers that a full-screen page calls during set-up. setup lets the layout run under the
 * cutout and the system bars, and the status bar calls hand colour and icon mode to
 * StatusBarHelper.
 */
package x9;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.runtime.StatusBarHelper;

/**
 * Window and status bar set-up for full-screen pages.
 */
public final class WindowUtil {

    /**
     * Full-screen page set-up: the window may extend into the display cutout on API 28+, and the
     * content is laid out behind the status and navigation bars.
     */
    public static void setup(Activity activity) {
        Window window = activity.getWindow();
        // The field and its SHORT_EDGES value exist only from API 28, hence the guard; older
        // devices keep the default cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        View decorView = window.getDecorView();
        // ORs into the current flags so earlier ones survive. These flags lay content out behind
        // the bars without hiding them, so pages must pad for the bars themselves. LAYOUT_STABLE
        // keeps the insets fixed as the bars show and hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * Transparent status bar with the content drawn behind it.
     */
    public static void setTransparentStatusBar(Activity activity) {
        StatusBarHelper.setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /**
     * Dark status bar icons, for pages with a light background (API 23+).
     */
    public static void setLightStatusBar(Activity activity) {
        StatusBarHelper.setStatusBarMode(activity, 0);
    }
}
