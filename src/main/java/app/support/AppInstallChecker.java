/*
 * Asks PackageManager whether one fixed package is installed, treating NameNotFoundException as
 * not installed.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks whether WeChat is installed.
 */
public final class AppInstallChecker {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * True when the WeChat package is installed. On API 30+ this needs a {@code <queries>} entry
     * for the package in the manifest.
     */
    public static boolean isAppInstalled(Context context) {
        try {
            // Only whether the lookup succeeds matters; the returned PackageInfo is discarded.
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
