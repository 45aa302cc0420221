/*
 * Keeps one static timestamp from SystemClock.elapsedRealtime, a clock that only moves forward and
 * keeps counting through deep sleep, and compares each tap against it. A dropped tap does not move
 * the timestamp.
 */
package click;

import android.os.SystemClock;

/**
 * Drops rapid repeat taps. Each check is a tap: it answers true (drop it) when the last accepted
 * tap was less than 500 ms ago, otherwise it accepts the tap and answers false. One guard is
 * shared by all buttons.
 */
public final class DoubleClickGuard {
    private static final long MIN_INTERVAL_MS = 500L;

    /** Time of the last accepted tap; starts one interval back so the first tap always passes. */
    private static long lastClickTime = -MIN_INTERVAL_MS;

    private DoubleClickGuard() {
    }

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: after a tap accepted at 1000 ms, a tap at 1400 is dropped and one at 1500 is
        // accepted, since 500 is not below the interval.
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
