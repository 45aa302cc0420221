/*
 * Sets up the whole app process and decides when its features may run. attachBaseContext installs
 * multidex, stores the application in AppContext, configures the SDK through a builder and then
 * initializes the SDKs. onCreate registers lifecycle tracking, gives each non-main process its own
 * WebView data directory and starts the daemon. The static checks let test channels and test
 * builds through at once; any other build needs a stored privacy code of at least 1. On
 * termination, push is stopped and the shared receiver is unregistered.
 */
package com.talrobex.scan.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import app.init.AppInitializer;
import app.runtime.AppStatusTracker;

import log.Logger;
import com.talrobex.function.msa.OaidHelper;
import com.qq.e.R;

import receiver.ReceiverRegistry;

import push.PushHelper;

import core.SdkBuilder;

import appcontext.AppContext;

import config.AppConfig;

import prefs.PrefsStore;

public class ScanApplication extends Application {

    /**
     * A test channel or test build is ready even before the user has accepted the privacy terms.
     */
    public static boolean isAppReady() {
        if (isTestChannel()) return true;
        return isPrivacyAccepted();
    }

    public static boolean isPrivacyAccepted() {
        // Reads an int from the "app" store with a default of 0, so a fresh install with no stored
        // key reads 0 and fails. Any value of 1 or more counts as accepted.
        return PrefsStore.getInt("sp_accept_lds_privacy_code", 0, "app") >= 1;
    }

    public static boolean isTestChannel() {
        return "ruirui".equals(AppConfig.getInstance().getChannel()) || AppConfig.getInstance().isTestBuild();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super so that classes from secondary dex files can load before the SDK
        // setup below uses them.
        MultiDex.install(base);
        // Stored before the builder runs, so code that reads AppContext during SDK setup already
        // finds the application.
        AppContext.init(this);

        SdkBuilder.create()
                .withApplication(this)
                .withVersionCode(1)
                .withVersionName("1.0")
                .withAppKey("com.scan.aismy3cxifh329cdo")
                .withName(getString(R.string.app_name))
                .withChannel("baidu")
                .withDebug(true)
                .withBrand("Brightlens")
                .withLogLevel(Logger.LogLevel.ERROR)
                .withCheckUpdate(false)
                .withLogcat(true)
                .withPrefix("scan_aismy")
                .withOaidProvider(v -> OaidHelper.getInstance().getOaid())
                .build();
        AppInitializer.initSdks(this, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(AppStatusTracker.getInstance().getLifecycleCallbacks());
        // Application.getProcessName and WebView.setDataDirectorySuffix both need API 28 (P), so
        // older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Each non-main process needs its own WebView data directory
            String processName = getProcessName();
            // The main process keeps the default directory. The suffix must be set before WebView
            // is first used in the process, which is why this happens in onCreate.
            if (!TextUtils.equals(getPackageName(), processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        AppInitializer.initDaemon(false);
    }

    @Override
    public void onTerminate() {
        releaseReceivers();
        super.onTerminate();
    }

    public final void releaseReceivers() {
        PushHelper.stop();
        try {
            // unregisterReceiver throws when the receiver is not registered. Catching the
            // exception lets this release run more than once, or before any registration.
            unregisterReceiver(ReceiverRegistry.receiver);
        } catch (Exception ignored) {
        }
    }
}
