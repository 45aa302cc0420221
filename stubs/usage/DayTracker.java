/*
 * Stand-in for the ad service's usage-day tracker (the maker's ad library, not served): whether the
 * app is used on a later day than it was installed.
 */
package usage;

import java.util.Calendar;

public final class DayTracker {
    private static final DayTracker INSTANCE = new DayTracker();

    private boolean newDay;

    public static DayTracker getInstance() {
        return INSTANCE;
    }

    /** Whether today is a later day than [installedTime]; false when it is unknown (-1). */
    public boolean isNewDay(long installedTime) {
        if (installedTime < 0) {
            return false;
        }
        Calendar installed = Calendar.getInstance();
        installed.setTimeInMillis(installedTime);
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) != installed.get(Calendar.YEAR)
                || today.get(Calendar.DAY_OF_YEAR) != installed.get(Calendar.DAY_OF_YEAR);
    }

    public void setNewDay(boolean newDay) {
        this.newDay = newDay;
    }
}
