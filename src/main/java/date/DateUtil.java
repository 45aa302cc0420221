/*
 * Formats calendar days and counts elapsed days, both against the device clock, default locale and
 * default time zone.
 */
package date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * @return the day of {@code date} as "yyyy-MM-dd" in the default time zone
     */
    public static String formatDay(Date date) {
        // A new formatter on every call, because SimpleDateFormat instances are not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * @return the number of whole days elapsed from {@code time} (ms since the epoch) until now
     */
    public static long daysSince(long time) {
        // toDays truncates toward zero: 47 hours ago gives 1, and a future time gives 0 or a
        // negative count.
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - time);
    }
}
