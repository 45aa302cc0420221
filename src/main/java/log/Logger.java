/*
 * Forwards to android.util.Log at four levels. The varargs forms build their message with join,
 * while the Throwable forms pass the text and throwable straight through.
 */
package log;

import android.util.Log;

/**
 * Static logging to logcat through {@link Log}. Every message form takes the tag and then one or
 * more parts, which are joined with a space, so {@code d("t", "a", 1)} writes "a 1".
 */
public final class Logger {

    /**
     * Log priorities, from the most to the least verbose.
     */
    public enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    private Logger() {
    }

    public static void d(String tag, Object... msg) {
        // join runs before Log.d is called, even when the platform filters debug output.
        Log.d(tag, join(msg));
    }

    public static void i(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    public static void w(String tag, Object... msg) {
        Log.w(tag, join(msg));
    }

    /**
     * Writes the message at warning level followed by the throwable's stack trace.
     */
    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    /**
     * Writes the message at error level followed by the throwable's stack trace.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * StringBuilder.append(Object) writes null as "null"; no parts give an empty message.
     */
    private static String join(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // The space goes before every part but the first, so there is none at either end.
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
