/*
 * Stand-in for the maker's app monitor (not served): it is told when the app goes to the
 * background and keeps the time.
 */
package monitor;

import android.os.SystemClock;

public final class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    private long backgroundSince;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void onAppBackground() {
        backgroundSince = SystemClock.elapsedRealtime();
    }
}
