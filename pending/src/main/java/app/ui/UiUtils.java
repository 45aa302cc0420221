package app.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tf.l_2;

import app.util.ScreenUtil;

import app.base.AppContext;

/**
 * UI工具类
 */
public final class UiUtils {

    /**
     * Locale.CHINA fixes month and weekday names whatever the device locale. A new formatter is
     * made per call because SimpleDateFormat is not thread-safe.
     */
    public static final String formatTime(long time, String pattern) {
        l_2.e(pattern, "pattern");
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        String format = simpleDateFormat.format(date);
        l_2.d(format, "format.format(date)");
        return format;
    }


    public static final int dpToPx(float dp) {
        return ScreenUtil.dpToPx(AppContext.get(), dp);
    }

    public static final int dpToPxInt(int dp) {
        return ScreenUtil.dpToPx(AppContext.get(), dp);
    }
}
