/*
 * Static helpers that format epoch-millisecond times with a caller's pattern in the Chinese locale
 * and convert dp to pixels through ScreenUtil, using the application context from AppContext.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import app.util.ScreenUtil;

import appcontext.AppContext;
/**
 * UI工具类
 */
public final class UiUtils {

    public static final String formatTime(long time, String pattern) {
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }


    public static final int dpToPx(float dp) {
        return ScreenUtil.dpToPx(AppContext.get(), dp);
    }

    public static final int dpToPxInt(int dp) {
        return ScreenUtil.dpToPx(AppContext.get(), dp);
    }
}
