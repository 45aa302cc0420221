/*
 * Wraps AdBridgeLoader for an interstitial position so that a first and a second loaded ad can be
 * chained into one viewing session. load() starts one round unless one is already running. The
 * first ad is shown at once when autoShow is set, or kept for tryShow(). The second ad is held
 * until a status-0 ad has been shown, then shown right away. A count of shows minus closes decides
 * when the session ends: when it reaches zero, onDismiss runs and destroy() frees the held ads and
 * the loader.
 */
package app.ad.helper;

import android.app.Activity;

import log.Logger;
import com.talrobex.ad.cache.AdBridgeLoader;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import admodel.AdData;

import adcallback.LoadCallback;

import org.jetbrains.annotations.NotNull;

/**
 * 插屏广告辅助类
 * 封装等待加载，广告加载和展示，避免重叠加载
 */
public final class InterstitialAdHelper {
    /**
     * When true, the first loaded ad is shown as soon as it arrives instead of waiting for
     * tryShow().
     */
    private final boolean autoShow;

    @NotNull
    private final String logTag;

    /**
     * 具体负责广告加载
     */
    private final AdBridgeLoader loader;
    /**
     * First loaded ad, kept for tryShow() when autoShow is off; cleared by load(), destroy(), or
     * the close of a status-0 ad.
     */
    private AdData readyAd;
    /**
     * Set when a status-0 ad is shown and cleared when a status-0 ad closes; while it is set, a
     * second ad is shown on arrival instead of being held.
     */
    private boolean canShowDirectly;
    /**
     * Second loaded ad, held until canShowDirectly becomes true; the next status-0 onShow takes it
     * and shows it.
     */
    private AdData pendingAd;
    /**
     * Stops load() from overlapping rounds; only the first-ad callback clears it, on success or on
     * error.
     */
    private boolean loading;
    /**
     * Shows minus closes as reported by the listener, counted even for null ads; reaching zero or
     * below on a close ends the session.
     */
    private int loadingCount;

    /**
     * Runs once the last shown ad closes, just before destroy().
     */
    @NotNull
    private Function0<Unit> onDismiss;

    /**
     * Receives each click, together with whether the clicked ad has status 0.
     */
    @NotNull
    private Function2<? super AdData, ? super Boolean, Unit> onAdResult;

    /**
     * Receives each shown ad, together with whether it has status 0.
     */
    @NotNull
    private Function2<? super AdData, ? super Boolean, Unit> onShow;

    /**
     * 广告事件回调
     */
    private final AdBridgeLoader.AdListener loadListener;

    /**
     * Bit 4 of mask replaces autoShow with true and bit 8 replaces logTag with the class name; for
     * example, mask 12 gives autoShow true and the tag "InterstitialAdHelper" whatever was passed.
     */
    public /* synthetic */ InterstitialAdHelper(Activity activity, String adPos, boolean autoShow, String logTag, int mask, DefaultConstructorMarker marker) {
        this(activity, adPos, (mask & 4) != 0 ? true : autoShow, (mask & 8) != 0 ? "InterstitialAdHelper" : logTag);
    }

    public InterstitialAdHelper(Activity activity, String adPos, boolean autoShow) {
        this(activity, adPos, autoShow, "InterstitialAdHelper");
    }

    public InterstitialAdHelper(Activity activity, String adPos, boolean autoShow, String logTag) {
        this.autoShow = autoShow;
        this.logTag = logTag;
        // Callbacks start as shared no-op instances, so the listener can invoke them without null
        // checks.
        this.onDismiss = InterstitialNoOpAction.INSTANCE;
        this.onShow = InterstitialNoOpShowListener.INSTANCE;
        this.onAdResult = InterstitialNoOpCloseListener.INSTANCE;
        this.loadListener = new AdBridgeLoader.AdListener() {
            @Override
            public void onShow(AdData adData) {
                // Counted before the null check, so a null ad still adds one show that a later
                // close must balance.
                loadingCount++;
                if (adData != null) {
                    if (adData.getStatus() == 0) {
                        // From now on, a second ad that arrives is shown directly by
                        // storePendingAd.
                        canShowDirectly = true;
                        AdData pending = pendingAd;
                        if (pending != null) {
                            // Shown now, it is closed and destroyed like any shown ad, not again
                            // by destroy().
                            pendingAd = null;
                            showAd(pending);
                        }
                        onShow.invoke(adData, true);
                    } else {
                        onShow.invoke(adData, false);
                    }
                }
            }

            @Override
            public void onClicked(AdData adData) {
                if (adData != null) {
                    // The second argument is true only for a status-0 ad.
                    onAdResult.invoke(adData, adData.getStatus() == 0);
                }
            }

            @Override
            public void onClosed(AdData adData) {
                if (adData != null) {
                    if (adData.getStatus() == 0) {
                        // Only a status-0 close gives up the first ad and stops direct showing of
                        // second ads; every non-null closed ad is destroyed.
                        readyAd = null;
                        canShowDirectly = false;
                    }
                    adData.destroy();
                }
                // Example: two shown ads make the count 2; the first close leaves 1 and nothing
                // more happens, while the second close drops it to 0, which runs onDismiss and
                // then destroy().
                loadingCount--;
                if (loadingCount <= 0) {
                    onDismiss.invoke();
                    destroy();
                }
            }
        };
        // Preload and cache are off, so ads come only from explicit load() calls; the first and
        // second load callbacks feed storeReadyAd and storePendingAd.
        this.loader = new AdBridgeLoader.Builder().setContext(activity)
                .setActivity(activity)
                .setAdPos(adPos)
                .enablePreload(false)
                .enableCache(false)
                .setFirstLoadCallback(new LoadCallback<AdData>() {
                    @Override
                    public void onSuccess(AdData data) {
                        Logger.d(logTag, "第一个插屏加载成功");
                        // Clearing the flag here, on success or on error, lets the next load()
                        // start; the second-ad callbacks leave it alone.
                        loading = false;
                        storeReadyAd(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.d(logTag, "第一个插屏加载失败");
                        loading = false;
                    }
                })
                .setSecondLoadCallback(new LoadCallback<AdData>() {
                    @Override
                    public void onSuccess(AdData data) {
                        Logger.d(logTag, "第二个插屏加载成功");
                        storePendingAd(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.d(logTag, "");
                    }
                })
                .setAdListener(this.loadListener)
                .build();
    }

    /**
     * Hands the ad to the loader, whose listener then reports the show and the close.
     */
    private final void showAd(AdData adData) {
        this.loader.show(adData);
    }

    /**
     * Returns at once while a round is running; otherwise it clears the held ads before resetting
     * the loader, so an ad delivered by the new round is not wiped afterwards.
     */
    public final void load() {
        if (this.loading) {
            return;
        }
        this.loading = true;
        Logger.d(this.logTag, "开始加载插屏: " + this.loader.describe());
        this.readyAd = null;
        this.pendingAd = null;
        this.loader.reset();
        this.loader.load();
    }

    /**
     * With autoShow the first ad is shown immediately and never stored, so tryShow() then has
     * nothing to show.
     */
    private final void storeReadyAd(AdData adData) {
        if (this.autoShow) {
            this.loader.show(adData);
        } else {
            this.readyAd = adData;
        }
    }

    /**
     * Destroys and clears both held ads, then tears down the loader; the listener also reaches
     * this when the show count hits zero.
     */
    public final void destroy() {
        AdData adData = this.readyAd;
        if (adData != null) {
            adData.destroy();
        }
        this.readyAd = null;
        AdData pending = this.pendingAd;
        if (pending != null) {
            pending.destroy();
        }
        this.pendingAd = null;
        this.loader.onDestroy();
    }

    /**
     * Shows the second ad at once if a status-0 ad has been shown and not yet closed.
     */
    private final void storePendingAd(AdData adData) {
        if (this.canShowDirectly) {
            this.loader.show(adData);
        } else {
            this.pendingAd = adData;
        }
    }

    /**
     * Shows the kept first ad and returns true, or returns false when none is kept; readyAd stays
     * set, so the close of that ad is what clears it.
     */
    public final boolean tryShow() {
        Logger.d(this.logTag, "尝试展示插屏，有广告么？ " + (readyAd != null));
        AdData adData = this.readyAd;
        if (adData != null) {
            this.loader.show(adData);
            return true;
        }
        return false;
    }

    @NotNull
    public final Function0<Unit> getOnDismiss() {
        return this.onDismiss;
    }

    /**
     * The cast from the wildcard field type is unchecked; no runtime check is made.
     */
    @NotNull
    public final Function2<AdData, Boolean, Unit> getOnAdResult() {
        return (Function2<AdData, Boolean, Unit>) this.onAdResult;
    }

    @NotNull
    public final Function2<AdData, Boolean, Unit> getOnShow() {
        return (Function2<AdData, Boolean, Unit>) this.onShow;
    }

    /**
     * Null is rejected, which keeps the listener's unconditional invoke calls valid.
     */
    public final void setOnDismiss(@NotNull Function0<Unit> onDismiss) {
        Intrinsics.checkNotNullParameter(onDismiss, "<set-?>");
        this.onDismiss = onDismiss;
    }

    public final void setOnAdResult(@NotNull Function2<? super AdData, ? super Boolean, Unit> onAdResult) {
        Intrinsics.checkNotNullParameter(onAdResult, "<set-?>");
        this.onAdResult = onAdResult;
    }

    public final void setOnShow(@NotNull Function2<? super AdData, ? super Boolean, Unit> onShow) {
        Intrinsics.checkNotNullParameter(onShow, "<set-?>");
        this.onShow = onShow;
    }
}
