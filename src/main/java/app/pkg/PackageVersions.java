/*
 * Reads an installed package's version code through PackageManager and uses 0 for a package that
 * isn't installed.
 */
package app.pkg;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version lookups for installed packages.
 */
public final class PackageVersions {

    /**
     * versionCode of the installed package, or 0 when it is not installed.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context, String packageName) {
        try {
            // The deprecated int versionCode holds only the low 32 bits of the long version code.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
