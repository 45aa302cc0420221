/*
 * Adjusts an activity's status bar through the decor view's system UI flags and the window flags,
 * and reads the bar height from ScreenUtil. setStatusBarColor draws the content under the bar, so
 * icon contrast is chosen separately with setStatusBarMode.
 */
package app.runtime;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.ScreenUtil;

import appcontext.AppContext;

/**
 * Status bar colour, icon mode and height.
 */
public final class StatusBarHelper {

    /**
     * Mode 0 gives dark status bar icons, for light backgrounds; any other mode gives light icons.
     * Dark icons need API 23; below that the icons stay light.
     */
    public static void setStatusBarMode(Activity activity, int mode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Only the light-status-bar bit changes, so other system UI flags set earlier stay in
        // place.
        int flags = decorView.getSystemUiVisibility();
        if (mode == 0) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Lays the content out behind the status bar and paints the bar with this colour (0 is fully
     * transparent). Callers pad their root view by {@link #getStatusBarHeight()}.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status would lay its own scrim over the colour, so it is cleared;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // The flags are OR-ed in, so a light-icon bit set by setStatusBarMode survives, whichever
        // method is called first.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
    }

    /**
     * Status bar height in pixels, from the application context.
     */
    public static int getStatusBarHeight() {
        return ScreenUtil.getStatusBarHeight(AppContext.get());
    }
}
