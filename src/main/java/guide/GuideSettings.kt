package guide

import android.content.Context
import android.content.SharedPreferences
import appcontext.AppContext

/**
 * Guide flags, kept in the "app" preferences file.
 */
object GuideSettings {

    private const val PREFS_FILE = "app"
    private const val KEY_SHOW_COUNT_GUIDE = "show_count_result_guide"

    private val prefs: SharedPreferences
        get() = AppContext.get().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    /** Whether the count result page still shows its guide; true until set to false. */
    var shouldShowGuide: Boolean
        get() = prefs.getBoolean(KEY_SHOW_COUNT_GUIDE, true)
        set(value) = prefs.edit().putBoolean(KEY_SHOW_COUNT_GUIDE, value).apply()
}
