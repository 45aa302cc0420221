/*
 * Tracks the app's activities through one set of lifecycle callbacks owned by a process-wide
 * singleton. Start and stop events keep two running counts: one for all activities, and one that
 * skips the pages isExcludedActivity lists. When the all-activities count falls back to zero, the
 * app is treated as gone to the background. At that point timestamps are saved, the splash and
 * keyguard flags are set from the screen state, and stack and process cleanup run. The first start
 * from zero runs the splash interstitial checks and, from API 26, starts background services. None
 * of this happens until the object from getLifecycleCallbacks is registered with the Application.
 */
package app.runtime;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.talrobex.framework.utils.PowerUtils;
import com.talrobex.function.mm.ui.BaseGeneralPopAdActivity;
import com.talrobex.function.mm.ui.BaseGeneralPostActivity;
import com.talrobex.function.splash.SplashInterstitialHost;
import com.talrobex.scan.business.home.MainActivity;
import com.talrobex.scan.lock.BaseLockActivity;
import com.talrobex.watchdog.keepalive.OnePixelActivity;
import com.talrobex.watchdog.permission.ui.AbsOneKeyPermissionActivity;
import com.umeng.message.PushAgent;

import log.Logger;
import monitor.ActivityStack;
import monitor.ProcessCleaner;
import appcontext.AppContext;
import adcore.AdConfig;
import prefs.PrefsStore;
import adpage.AdPageChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppStatusTracker {

    /**
     * Number of activities started but not yet stopped. It rises in onActivityStarted and falls in
     * onActivityStopped, so zero marks the moment the app has no visible activity.
     */
    public int activityCount;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Set to false when the last activity stops with the screen on. Set to true when it stops with
     * the screen off, unless that activity is OnePixelActivity.
     */
    public boolean showedSplash;

    /**
     * Same counting as activityCount, but activities matched by isExcludedActivity are neither
     * added nor removed.
     */
    public int popupCount;

    // 在屏幕关闭后判断手机是否处于锁定状态。
    public boolean keyguardLocked;
    /**
     * Taken once from the app context in the constructor and used in onActivityStopped to read the
     * keyguard state.
     */
    public final KeyguardManager keyguardManager;

    /**
     * Set true on every resume and false only when activityCount reaches zero. onActivityDestroyed
     * uses it to decide whether to run the background cleanup.
     */
    public boolean inForeground;

    /**
     * Activity列表
     */
    public final List<WeakReference<Activity>> activityList;
    /**
     * The most recently created activity. It is cleared in onActivityDestroyed only if that same
     * instance is the one destroyed.
     */
    public WeakReference<Activity> activityRef;

    public static AppStatusTracker instance;

    /**
     * Double-checked lazy creation. The lock is taken only while instance is still null, so later
     * calls return the existing object without locking.
     */
    public static AppStatusTracker getInstance() {
        if (instance == null) {
            synchronized (AppStatusTracker.class) {
                if (instance == null) {
                    instance = new AppStatusTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the activity list and the callbacks. getSystemService is called here, so AppContext
     * must already hold a context before the first getInstance call.
     */
    public AppStatusTracker() {
        activityList = new ArrayList<>();
        keyguardManager = (KeyguardManager) AppContext.get().getSystemService(Context.KEYGUARD_SERVICE);

        log("create AppStatusTracker instance .");
        if (lifecycleCallbacks == null) {
            log("create AppStatusTracker instance then create lifecycleCallbacks.");
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    // Every new activity replaces the previous reference, whether or not the
                    // previous one is still alive.
                    activityRef = new WeakReference<>(activity);
                    log(activity.getClass().getSimpleName(), "onActivityCreated()");

                    // The push agent is notified on every activity creation, not only the first
                    // one.
                    PushAgent.getInstance(AppContext.get()).onAppStart();

                    // 使用List维护刚创建的Activity;
                    activityList.add(new WeakReference<>(activity));
                }

                @Override
                public void onActivityStarted(Activity activity) {

                    // Pop-up style pages are left out, so popupCount only counts the other
                    // activities.
                    if (!isExcludedActivity(activity)) {
                        Logger.i("PopupManager", "onActivityStarted: " + popupCount);
                        popupCount++;
                    }

                    // A count of zero before this increment means the app is coming to the
                    // foreground from having no started activity.
                    if (activityCount == 0) {
                        // 判断是否满足开屏插屏
                        canShowSplashInterstitial(activity);

                        // 8.0后使用该方法启动一些后台服务。
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // ServiceStarter itself limits this to once per process id, so
                            // repeated returns to the foreground do not restart the services.
                            ServiceStarter.startServicesIfForeground();
                        }
                    }

                    activityCount++;
                    log(activity.getClass().getSimpleName(), "interstitial onActivityStarted() allActivity:" + activityCount + " activity:" + activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    log(activity.getClass().getSimpleName(), "onActivityResumed() ==>current:allActivity:" + activityCount);
                    inForeground = true;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    log(activity.getClass().getSimpleName(), "onActivityPaused()");
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // The count is decremented before any check below, so a value of zero here
                    // means this was the last started activity.
                    activityCount--;

                    if (!isExcludedActivity(activity)) {
                        Logger.i("PopupManager", "onActivityStopped: " + popupCount);
                        popupCount--;
                    }

                    log(activity.getClass().getSimpleName(), "onActivityStopped() allActivity:" + activityCount);

                    // 退到后台的时候记录当前时间戳, 插屏计算时用到
                    if (activity instanceof SplashInterstitialHost && ((SplashInterstitialHost) activity).isInterstitialSplash() || activityCount == 0) {
                        // Saved when a stopping SplashInterstitialHost reports an interstitial
                        // splash, or when the last activity stops. canShowSplashInterstitial
                        // measures its interval from this value.
                        PrefsStore.putLong("last_interstitial_splash_epoch", System.currentTimeMillis());
                    }
                    if (activityCount == 0) {
                        // The screen state tells apart a user leaving the app from the screen
                        // being turned off.
                        if (PowerUtils.isScreenOn(AppContext.get())) {
                            long now = System.currentTimeMillis();
                            // Leave time is not recorded when the last activity to stop is a
                            // pop-up style page.
                            if (!isExcludedActivity(activity)) {
                                PrefsStore.putLong("last_leave_time_key",now);
                            }

                            showedSplash = false;

                            // Keyguard state is read only when the stopping activity is not a lock
                            // screen page. If the read throws, the app is treated as unlocked.
                            if (!(activity instanceof BaseLockActivity)) {
                                try {
                                    keyguardLocked = keyguardManager.inKeyguardRestrictedInputMode();
                                    Logger.i("open_splash", "inKeyguardRestrictedInputMode = " + keyguardLocked);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    keyguardLocked = false;
                                }
                            }


                        } else {
                            // With the screen off, both flags become true, except when the
                            // stopping activity is the one-pixel page.
                            if (!(activity instanceof OnePixelActivity)) {
                                showedSplash = true;
                                keyguardLocked = true;
                            }
                        }

                        // Background cleanup runs here once per drop to zero. It runs again on any
                        // later destroy while inForeground stays false.
                        inForeground = false;
                        ActivityStack.getInstance().onAppBackground();
                        ProcessCleaner.getInstance().clean();
                    }

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    log(activity.getClass().getSimpleName(), "onActivitySaveInstanceState()");
                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                    // Only clears the reference when it points at the destroyed instance. A newer
                    // activity created in the meantime keeps its reference.
                    if (activityRef != null && activityRef.get() == activity) {
                        activityRef = null;
                    }

                    log(activity.getClass().getSimpleName(), "onActivityDestroyed()");

                    // Destroys that happen while the app is in the background repeat the stack and
                    // process cleanup.
                    if (!inForeground) {
                        ActivityStack.getInstance().onAppBackground();
                        ProcessCleaner.getInstance().clean();
                    }

                    // 一次遍历进行所有的更新操作
                    Iterator<WeakReference<Activity>> iterator = activityList.iterator();

                    // Entries are matched by simple class name, so destroying one activity removes
                    // every still-live entry with the same simple name. Entries whose referent is
                    // already cleared stay in the list.
                    while (iterator.hasNext()) {
                        WeakReference<Activity> next = iterator.next();
                        Activity live = next == null ? null : next.get();
                        if (live != null && live.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                            iterator.remove();
                        }
                    }
                }
            };
        }
    }

    /**
     * 判断是否是不需要计数弹窗的Activity
     */
    public final boolean isExcludedActivity(Activity activity) {
        // Covers the one-pixel page and both general post and pop-up ad page types. These are the
        // pages left out of popupCount and of leave-time recording.
        if (activity instanceof OnePixelActivity) {
            return true;
        }
        if (activity instanceof BaseGeneralPostActivity) {
            return true;
        }
        if (activity instanceof BaseGeneralPopAdActivity) {
            return true;
        }
        return false;
    }




    /**
     * Runs the checks in a fixed order and returns false at the first one that fails, logging
     * which check stopped it. These checks are the interval, the activity's own skip flag, the
     * blocked activity types, then any SDK or custom ad page in front.
     */
    public final boolean canShowSplashInterstitial(Activity activity) {

        Logger.d("AppStatusTracker:", "try show splash interstitial name: " + activity.getClass().getName());
        // When no timestamp has been stored, the default of 0 makes the elapsed time equal the
        // current epoch time, so the interval check passes.
        long interstitialEpoch = PrefsStore.getLong("last_interstitial_splash_epoch", 0);
        // The configured interval is in seconds. For example, 30 seconds gives a ttl of 30000 ms,
        // so a timestamp saved 10000 ms ago fails because 10000 is not greater than 30000.
        long ttl = TimeUnit.SECONDS.toMillis(AdConfig.getInstance().getInterstitialIntervalSeconds());
        boolean intervalPassed = System.currentTimeMillis() - interstitialEpoch > ttl;
        if (!intervalPassed) {
            Logger.d("AppStatusTracker:", "fail show splash interstitial name: " + activity.getClass().getName() + " timeouted");
            return false;
        }

        // Only activities implementing SplashInterstitialHost can ask to skip. Any other activity
        // passes this check.
        boolean skipInterstitial = activity instanceof SplashInterstitialHost && ((SplashInterstitialHost) activity).shouldSkipInterstitial();
        if (skipInterstitial) {
            Logger.d("AppStatusTracker:", "fail show splash interstitial name: " + activity.getClass().getName() + " skipInterstitial");
            return false;
        }

        // The main screen, the permission, one-pixel, post and pop-up ad pages never get the
        // splash interstitial.
        boolean blackListFromOtherModule = activity instanceof AbsOneKeyPermissionActivity
                || activity instanceof OnePixelActivity
                || activity instanceof BaseGeneralPopAdActivity
                || activity instanceof BaseGeneralPostActivity || activity instanceof MainActivity;
        if (blackListFromOtherModule)//除了本模块,其它页面不弹
        {
            Logger.d("AppStatusTracker:", "fail show splash interstitial name: " + activity.getClass().getName() + " blackListFromOtherModule");
            return false;
        }

        // These two page checks do not use the activity passed in.
        if (AdPageChecker.isAdSdkPage())//其它sdk的广告不弹
        {
            Logger.d("AppStatusTracker:", "fail show splash interstitial name: " + activity.getClass().getName() + " isAdSdkPage");
            return false;
        }
        //自建广告不弹
        if (AdPageChecker.isCustomPopAdPage()) {
            Logger.d("AppStatusTracker:", "fail show splash interstitial name: " + activity.getClass().getName() + " isCustomPopAdPage");
            return false;
        }

        return true;
    }

    /**
     * Returns the callbacks built in the constructor. They must be registered with the Application
     * before any counting happens.
     */
    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    /**
     * Sends every part under one fixed tag, so all output from this tracker can be filtered
     * together.
     */
    public final void log(Object... parts) {
        Logger.d("AppStatusTracker", parts);
    }
}
