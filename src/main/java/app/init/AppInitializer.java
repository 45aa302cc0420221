/*
 * Called at start-up to connect the ad runtime with its config handlers, and after consent to
 * start the foreground and lock-screen services. initSdks sets the ad host and registers handlers,
 * to which AdConfig hands blocks by key. initDaemon does nothing until afterPrivacy is true.
 */
package app.init;

import android.app.Application;

import com.talrobex.scan.lock.BaseLockActivity;

import app.ad.AdEventHandler;
import app.ad.AppConfigHandler;
import app.ad.CountMenuHandler;
import app.runtime.ServiceStarter;
import appcontext.AppContext;

import ad.cpm.NetworkCpmLimitHandler;
import ad.cpm.UserCpmLimitHandler;
import adcore.AdConfig;
import adcore.AdRuntime;
import lockscreen.LockScreenManager;

/**
 * Start-up of the SDKs and of the keep-alive services, in two steps: at process start, before the
 * user's consent, and again once consent is given.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    /**
     * Gives the ad service the app's host callbacks, which say what each placement loads and take
     * its reports, and the handlers of its config blocks: the CPM caps, the app config and the count
     * menu. Nothing else here collects data, so both steps do the same.
     */
    public static void initSdks(Application application, boolean afterPrivacy) {
        AdRuntime.getInstance().setHost(new AdEventHandler());
        // The CPM caps take their blocks of the ad config; the user cap is fetched at most once a day.
        AdConfig.getInstance().registerHandler(new NetworkCpmLimitHandler());
        // createIfFresh can return null, in which case no user-cap handler is registered on this
        // run.
        UserCpmLimitHandler userCpmLimit = UserCpmLimitHandler.createIfFresh();
        if (userCpmLimit != null) {
            AdConfig.getInstance().registerHandler(userCpmLimit);
        }
        // These two feed AdConfigHolder with the appConfig and countMenu blocks.
        AdConfig.getInstance().registerHandler(new AppConfigHandler());
        AdConfig.getInstance().registerHandler(new CountMenuHandler());
    }

    /**
     * Once consent is given, starts the keep-alive services (the foreground notification) and the
     * lock-screen service, which opens the lock page when the screen goes off.
     */
    public static void initDaemon(boolean afterPrivacy) {
        // When afterPrivacy is false, neither service is started, so the call has no effect at
        // process start.
        if (afterPrivacy) {
            ServiceStarter.startServicesIfForeground();
            LockScreenManager.getInstance().start(AppContext.get(), BaseLockActivity.class);
        }
    }
}
