/*
 * Wraps one Handler on the main looper, created when the class loads, plus a background executor.
 */
package thread;

import android.os.Handler;
import android.os.Looper;

import common.TaskExecutor;

/**
 * Posts work to the main thread, or runs it on the background pool.
 */
public final class HandlerUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    public static void postToMain(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        // The delay counts uptime, so it stretches while the device sleeps; posts run on the main
        // thread in order of due time.
        MAIN.postDelayed(r, delayMillis);
    }

    /**
     * Drops a pending post of {@code r} that has not run yet.
     */
    public static void removeCallbacks(Runnable r) {
        // Matches r by identity and drops every pending post of it, so pass the same instance that
        // was posted.
        MAIN.removeCallbacks(r);
    }

    public static void runInBackground(Runnable r) {
        TaskExecutor.io.execute(r);
    }
}
