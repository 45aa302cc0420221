/*
 * TextUtils.isEmpty treats null the same as an empty string, so both give a zero-length array
 * rather than null.
 */
package common;

import android.text.TextUtils;

/**
 * Push tags: the given text as one tag, none when it is empty.
 */
public final class TagUtils {
    private TagUtils() {
    }

    public static String[] build(String tag) {
        return TextUtils.isEmpty(tag) ? new String[0] : new String[]{tag};
    }
}
