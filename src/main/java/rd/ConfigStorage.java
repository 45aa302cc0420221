/*
 * Keeps one once-only flag in a named preferences file. shouldShowCropGuide reads it with false as
 * the default, so a fresh install shows the guide. markCropGuideShown writes true, and every later
 * read then says no.
 */
package rd;

import prefs.PrefsStore;

/**
 * One-time UI flags, kept in the "app" preferences file.
 */
public final class ConfigStorage {

    private static final String PREFS_FILE = "app";
    private static final String KEY_CROP_GUIDE_SHOWN = "crop_guide_shown";

    private ConfigStorage() {
    }

    /**
     * @return true until {@link #markCropGuideShown()} has been called once
     */
    public static boolean shouldShowCropGuide() {
        // Clearing the app's data removes the preferences file, so the guide shows again after
        // that.
        return !PrefsStore.getBoolean(KEY_CROP_GUIDE_SHOWN, false, PREFS_FILE);
    }

    /**
     * Records that the crop page guide was shown, so it is not shown again.
     */
    public static void markCropGuideShown() {
        PrefsStore.put(KEY_CROP_GUIDE_SHOWN, true, PREFS_FILE);
    }
}
