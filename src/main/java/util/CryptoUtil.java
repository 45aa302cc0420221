package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers for signing Volcengine visual API requests.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * @return the current device time in UTC as the X-Date header wants it, e.g.
     * "20240101T093000Z"
     */
    public static String currentDateString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
