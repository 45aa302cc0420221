/*
 * Answers connectivity and package questions through the process-wide Application held by
 * AppContext, so AppContext.init must have run before any call. Both network checks share one
 * lookup of the active network, and a missing connectivity service or no active network reads as
 * offline. The package check asks the package manager for the name and turns its not-found
 * exception into false.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import appcontext.AppContext;

/**
 * Connectivity and installed-package checks against the application context.
 */
public final class NetworkUtils {

    /**
     * True when there is an active, connected network of any type.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is connected Wi-Fi.
     */
    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        // Connected mobile data, or any other type that is not Wi-Fi, answers false here while
        // isNetworkAvailable still answers true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when a package with this name is installed on the device.
     */
    public static boolean isInstalled(String packageName) {
        try {
            AppContext.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
