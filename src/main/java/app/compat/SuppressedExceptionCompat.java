/*
 * Routes Kotlin's platform hook for adding suppressed exceptions to Throwable.addSuppressed when
 * the Android SDK level is 19 or higher, or when no level could be read, and to the inherited
 * implementation otherwise. BuildVersion reads the level once by reflection when it is first used
 * and caches it in a static field.
 */
package app.compat;

import kotlin.internal.PlatformImplementations;

import kotlin.jvm.internal.Intrinsics;

public class SuppressedExceptionCompat extends PlatformImplementations {
    @Override
    public void addSuppressed(Throwable exception, Throwable suppressed) {
        Intrinsics.checkNotNullParameter(exception, "cause");
        Intrinsics.checkNotNullParameter(suppressed, "exception");
        // With SDK_INT 18, isAtLeastSdk(19) is false and the inherited path runs; off Android
        // sdkInt is null and the direct call is taken.
        if (isAtLeastSdk(19)) {
            exception.addSuppressed(suppressed);
        } else {
            super.addSuppressed(exception, suppressed);
        }
    }

    public static final class BuildVersion {
        public static final BuildVersion INSTANCE = new BuildVersion();

        public static final Integer sdkInt;

        static {
            Integer readSdkInt = null;
            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (!(value instanceof Integer)) {
                    value = null;
                }
                readSdkInt = (Integer) value;
            } catch (Throwable e) {
                readSdkInt = null;
            }
            // Zero, negative, non-Integer and unreadable values all become null, which
            // isAtLeastSdk treats as meeting any level.
            sdkInt = readSdkInt != null && readSdkInt.intValue() > 0 ? readSdkInt : null;
        }
    }

    public final boolean isAtLeastSdk(int sdkVersion) {
        Integer sdkInt = BuildVersion.sdkInt;
        return sdkInt == null || sdkInt.intValue() >= sdkVersion;
    }

}
