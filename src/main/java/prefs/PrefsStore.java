/*
 * Opens SharedPreferences by file name on each call, with AppContext.get() as the context, and
 * wraps single-key reads and writes. Every write opens one editor and calls apply. Later reads see
 * the new value right away, while the disk write happens in the background and a failure there is
 * not reported.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContext;

/**
 * Static access to SharedPreferences by file name. The forms without a file name use the app's
 * default file, {@code <package name>_preferences}. Writes are applied asynchronously.
 */
public final class PrefsStore {

    private PrefsStore() {
    }

    /**
     * The platform caches each named SharedPreferences, so opening it on every access does not
     * reread the file.
     */
    private static SharedPreferences prefs(String file) {
        return AppContext.get().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        // For package "a.b" this opens "a.b_preferences", the same name the platform's default
        // preferences use.
        return prefs(AppContext.get().getPackageName() + "_preferences");
    }

    /**
     * defValue is returned when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static int getInt(String key, int defValue, String file) {
        return prefs(file).getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putInt(String key, int value, String file) {
        prefs(file).edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static long getLong(String key, long defValue, String file) {
        return prefs(file).getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putLong(String key, long value, String file) {
        prefs(file).edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static String getString(String key, String defValue, String file) {
        return prefs(file).getString(key, defValue);
    }

    public static void putString(String key, String value, String file) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, String file) {
        return prefs(file).getBoolean(key, defValue);
    }

    /**
     * Stores a boolean.
     */
    public static void put(String key, boolean value, String file) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes all the given keys from the file in one edit.
     */
    public static void remove(String[] keys, String file) {
        // All removals share one editor and one apply, so they land together; an empty array
        // applies no change.
        SharedPreferences.Editor editor = prefs(file).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
