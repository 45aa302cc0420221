/*
 * Checks the device maker reported by Build.MANUFACTURER against one fixed name.
 */
package app.runtime;

import android.os.Build;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

/*
 * 获取厂商
 * */
public final class ManufacturerChecker {
    public static final ManufacturerChecker INSTANCE = new ManufacturerChecker();

    private ManufacturerChecker() {
    }

    public final boolean isXiaomi() {
        String manufacturer = Build.MANUFACTURER;
        Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
        // The comparison ignores case, so any capitalization of the maker name matches.
        return StringsKt.equals("xiaomi", manufacturer, true);
    }
}
