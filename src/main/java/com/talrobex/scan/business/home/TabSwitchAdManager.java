/*
 * Controls a tab switch interstitial that is limited by a minimum interval between shows and a
 * daily show count kept in preferences. requestLoad, called on each page change, starts a
 * two-route load through AdBridgeLoader when those limits allow. A first-route ad is shown at once
 * if the host is resumed, or waits in pendingAd until onResume. A second-route ad is shown while
 * the first is on screen, or waits in pendingSecondAd until recordShow. Showing a first-route ad
 * (status 0) stamps lastShowTime and spends one of the day's shows, so the manager must be
 * registered as an observer of its host.
 */
package com.talrobex.scan.business.home;

import android.app.Activity;
import android.os.SystemClock;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.scan.application.config.TabSwitchAdConfig;

import adcallback.LoadCallback;
import admodel.AdData;
import app.ad.helper.AdDescriptionKt;
import analytics.AnalyticsTracker;
import app.ad.AdConfigHolder;
import log.Logger;
import prefs.PrefsStore;

import java.util.Calendar;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TabSwitchAdManager implements DefaultLifecycleObserver {
    public static final class Companion {
        public Companion() {
        }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
    public final AdBridgeLoader adLoader;
    /**
     * -1 when there is no config, which keeps isConfigAvailable false; otherwise the config
     * seconds times 1000.
     */
    public long intervalMs;
    /**
     * SystemClock.elapsedRealtime of the last counted show; 0 until the first one.
     */
    public long lastShowTime;
    /**
     * True while a load started by requestLoad awaits its first-route result.
     */
    public boolean loading;
    /**
     * Shows left today; stays 0 without a config.
     */
    public int remainingCount;
    public AdData pendingAd;
    public AdData pendingSecondAd;
    /**
     * True between the first-route ad's show and close, so a second-route ad can be shown right
     * away.
     */
    public boolean firstAdShowing;
    /**
     * True from onResume until onStop, so an ad that arrives between pause and stop is still
     * shown.
     */
    public boolean resumed;

    public TabSwitchAdManager(Activity activity) {
        super();
        this.intervalMs = -1L;
        TabSwitchAdConfig tabSwitchAdConfig = AdConfigHolder.INSTANCE.getTabSwitchAdConfig();
        if (tabSwitchAdConfig == null) {
            Logger.d("TabSwitchAdManager", "\u6ca1\u6709tab\u5207\u6362\u5e7f\u544a\u7684\u914d\u7f6e");
        }
        else {
            // Long multiplication avoids int overflow; for example, 30 seconds gives 30000 ms.
            long interval = tabSwitchAdConfig.getIntervalTime() * 1000L;
            Logger.d("TabSwitchAdManager", "tab\u5207\u6362\u5e7f\u544a\u7684\u95f4\u9694\u65f6\u95f4\uff1a" + interval + "ms");
            this.intervalMs = interval;
            // stored as remaining * 1000 + day of year
            int count = PrefsStore.getInt("sp_tab_switch_ad_count", 0);
            // DAY_OF_YEAR (1..366) fits below 1000. For example, 3045
            // means 3 left on day 45. A zero or another day's value resets the count to
            // getMaxCount. A stored 0 remaining equals just today's day, so an exhausted count
            // holds until the day changes.
            int day = count % 1000;
            this.remainingCount = (count == 0 || day != Calendar.getInstance().get(Calendar.DAY_OF_YEAR) ? tabSwitchAdConfig.getMaxCount() : (count - day) / 1000);
            Logger.d("TabSwitchAdManager", "tab\u5207\u6362\u5e7f\u544a\u7684\u4eca\u65e5\u5269\u4f59\u6b21\u6570\uff1a" + this.remainingCount);
        }
        // The activity must also be a LifecycleOwner, or this cast throws.
        this.adLoader = new AdBridgeLoader.Builder().setContext(activity).setLifecycleOwner((LifecycleOwner) activity).setAdPos(
            "tab_switch_interstitial").setFirstLoadCallback(new LoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData adData) {
                // Cleared before showing so a later requestLoad is not blocked.
                TabSwitchAdManager.this.loading = false;
                Logger.d("TabSwitchAdManager", "\u7b2c\u4e00\u4e2a\u5e7f\u544a\u52a0\u8f7d\u6210\u529f\uff0cresumed: " + TabSwitchAdManager.this.resumed);
                if (TabSwitchAdManager.this.resumed) {
                    TabSwitchAdManager.this.showAd(adData);
                } else {
                    // Held until onResume shows it; while set, it also blocks new loads.
                    TabSwitchAdManager.this.pendingAd = adData;
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.d("TabSwitchAdManager", "\u7b2c\u4e00\u4e2a\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25\uff1a " + code + ", " + message);
                // Clearing the flag lets the next page change retry.
                TabSwitchAdManager.this.loading = false;
            }
        }).setSecondLoadCallback(new LoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData adData) {
                Logger.d("TabSwitchAdManager", "\u7b2c\u4e8c\u4e2a\u5e7f\u544a\u52a0\u8f7d\u6210\u529f\uff0cfirstAdShowing: " + TabSwitchAdManager.this.firstAdShowing);
                if (TabSwitchAdManager.this.firstAdShowing) {
                    TabSwitchAdManager.this.showAd(adData);
                } else {
                    // recordShow shows this once the first ad appears.
                    TabSwitchAdManager.this.pendingSecondAd = adData;
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.d("TabSwitchAdManager", "\u7b2c\u4e8c\u4e2a\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25\uff1a " + code + ", " + message);
            }
        }).setAdListener(new AdBridgeLoader.AdListener() {
            @Override
            public void onClicked(AdData adData) {
                AnalyticsTracker.getInstance().track("tab_ad", String.format("%s_%s_click", adData.getAdPos(), AdDescriptionKt.describeAd(adData)));
            }

            @Override
            public void onClosed(AdData adData) {
                // Every closed ad, from either route, is destroyed.
                adData.destroy();
                // Only a close of the first route's ad (status 0) clears firstAdShowing, mirroring how
                // onAdShow sets it.
                if (adData.getStatus() == 0) {
                    TabSwitchAdManager.this.firstAdShowing = false;
                }
            }

            @Override
            public void onShow(AdData adData) {
                // A show of the first route's ad (status 0) marks the first ad as on screen and counts
                // against the daily limit. Every show is logged.
                if (adData.getStatus() == 0) {
                    TabSwitchAdManager.this.firstAdShowing = true;
                    TabSwitchAdManager.this.recordShow();
                }
                AnalyticsTracker.getInstance().track("tab_ad", String.format("%s_%s_show", adData.getAdPos(), AdDescriptionKt.describeAd(adData)));
            }
        }).build();
    }

    public final boolean isConfigAvailable() {
        // Example: remainingCount 2 with intervalMs 0 is available; remainingCount 0, or
        // intervalMs -1, is not.
        return this.remainingCount > 0 && this.intervalMs >= 0L;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        this.resumed = true;
        AdData adData = this.pendingAd;
        if (adData != null) {
            // Deferred first-route ad from a load that finished while stopped.
            this.showAd(adData);
            this.pendingAd = null;
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        // Only onStop clears the flag; a paused host still counts as resumed.
        this.resumed = false;
    }

    public final void requestLoad() {
        if (!this.isConfigAvailable()) {
            Logger.d("TabSwitchAdManager", "\u914d\u7f6e\u4e0d\u53ef\u7528");
            return;
        }
        // Example: intervalMs 30000, last show at 100000 and now 120000 give 20000 < 30000, so no
        // load.
        if (SystemClock.elapsedRealtime() - this.lastShowTime < this.intervalMs) {
            Logger.d("TabSwitchAdManager", "\u95f4\u9694\u65f6\u95f4\u4e4b\u5185");
            return;
        }
        // Allows one load at a time, and no new load while an ad waits to be shown.
        if (this.loading || this.pendingAd != null) {
            return;
        }
        Logger.d("TabSwitchAdManager", "load: " + this.adLoader.getLoadState());
        this.loading = true;
        // Reset so a second-route ad from the new load waits until its own first ad shows.
        this.firstAdShowing = false;
        // The loader is reset before each load to start a fresh round.
        this.adLoader.reset();
        this.adLoader.load();
    }

    public final void showAd(AdData adData) {
        this.adLoader.show(adData);
    }

    /**
     * Runs when a first-route ad shows: it releases any held second-route ad, then stamps the time
     * and spends one show.
     */
    public final void recordShow() {
        AdData adData = this.pendingSecondAd;
        if (adData != null) {
            this.showAd(adData);
            this.pendingSecondAd = null;
        }
        // The first ad is on screen, so nothing of this round still waits.
        this.pendingAd = null;
        this.lastShowTime = SystemClock.elapsedRealtime();
        --this.remainingCount;
        Logger.d("TabSwitchAdManager", "tab\u5207\u6362\u5e7f\u544a\u5c55\u793a\uff0c\u4eca\u65e5\u5269\u4f59\u5c55\u793a\u6b21\u6570: " + this.remainingCount);
        // Example: 3 left on day 45 becomes 2, stored as 2045.
        PrefsStore.putInt("sp_tab_switch_ad_count", this.remainingCount * 1000 + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }
}
