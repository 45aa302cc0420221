package rd;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContext;

/**
 * One-time UI flags, kept in the "app" preferences file.
 */
public final class ConfigStorage {

    private static final String PREFS_FILE = "app";
    private static final String KEY_CROP_GUIDE_SHOWN = "crop_guide_shown";

    private ConfigStorage() {
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * @return true until {@link #markCropGuideShown()} has been called once
     */
    public static boolean shouldShowCropGuide() {
        return !prefs().getBoolean(KEY_CROP_GUIDE_SHOWN, false);
    }

    /**
     * Records that the crop page guide was shown, so it is not shown again.
     */
    public static void markCropGuideShown() {
        prefs().edit().putBoolean(KEY_CROP_GUIDE_SHOWN, true).apply();
    }
}
