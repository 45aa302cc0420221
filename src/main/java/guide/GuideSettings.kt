/*
 * Each read and write goes straight to PrefsStore under one key in the "app" file, so the value is
 * never cached here.
 */
package guide

import prefs.PrefsStore

/**
 * Guide flags, kept in the "app" preferences file.
 */
object GuideSettings {

    private const val PREFS_FILE = "app"
    private const val KEY_SHOW_COUNT_GUIDE = "show_count_result_guide"

    /** Whether the count result page still shows its guide; true until set to false. */
    var shouldShowGuide: Boolean
        get() = PrefsStore.getBoolean(KEY_SHOW_COUNT_GUIDE, true, PREFS_FILE)
        set(value) = PrefsStore.put(KEY_SHOW_COUNT_GUIDE, value, PREFS_FILE)
}
