/*
 * Wraps AdBridgeLoader for a rewarded-video position, chaining a first ad, which must be a
 * RewardVideoAd, with an optional second ad shown after it closes. load() starts one round unless
 * one is running, and clears the held ads and the reward flag. The first ad is shown at once with
 * autoShow or held for tryShow(). A failed first load, or a first result that is not a
 * RewardVideoAd, runs onFail. The listener records rewards and forwards every event to the
 * caller's callbacks. On close it either shows the second ad or releases the held ads, keeping the
 * loader for later rounds.
 */
package app.ad.helper;

import android.app.Activity;

import log.Logger;
import com.talrobex.ad.cache.AdBridgeLoader;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import admodel.AdData;
import admodel.RewardVideoAd;

import adcallback.LoadCallback;

import org.jetbrains.annotations.NotNull;

/**
 * 激励广告辅助类
 * 封装等待加载，广告加载和展示，避免重叠加载
 */
public final class RewardVideoAdHelper {
    /**
     * When true, the first ad is shown as soon as it loads and is never held for tryShow().
     */
    private final boolean autoShow;

    @NotNull
    private final String tag;

    /**
     * 具体负责广告加载
     */
    private final AdBridgeLoader loader;

    /**
     * Second loaded ad, of any AdData type, shown by showReadyAd() when a RewardVideoAd closes;
     * cleared by load() and release().
     */
    private AdData readyAd;
    /**
     * First loaded ad, kept for tryShow() when autoShow is off; cleared by load() and release().
     */
    private RewardVideoAd pendingRewardAd;
    /**
     * Set by any reward event and kept while the second ad plays, so its close still reports a
     * reward earned on the first ad; reset only by load() or setRewarded().
     */
    private boolean rewarded;
    /**
     * Stops load() from starting a round while one is running; the first-ad callback clears it on
     * success or failure.
     */
    private boolean loading;

    @NotNull
    private Function1<? super AdData, Unit> onShow;

    @NotNull
    private Function1<? super AdData, Unit> onClicked;

    @NotNull
    private Function1<? super AdData, Unit> onReward;

    /**
     * Receives the closed ad, the reward flag and whether a second ad was waiting at that moment.
     */
    @NotNull
    private Function3<? super AdData, ? super Boolean, ? super Boolean, Unit> onClosed;

    @NotNull
    private Function1<? super AdData, Unit> onVideoComplete;

    @NotNull
    private Function1<? super AdData, Unit> onVideoError;

    @NotNull
    private Function1<? super AdData, Unit> onVideoSkip;

    /**
     * Runs when the first ad fails to load or is not a RewardVideoAd.
     */
    @NotNull
    private Function0<Unit> onFail;

    /**
     * 广告事件回调
     */
    private final AdBridgeLoader.AdListener listener;

    /**
     * Bit 4 of mask replaces autoShow with true and bit 8 replaces tag with the class name; for
     * example, mask 4 with autoShow false still yields autoShow true.
     */
    public /* synthetic */ RewardVideoAdHelper(Activity activity, String adPos, boolean autoShow, String tag, int mask, DefaultConstructorMarker marker) {
        this(activity, adPos, (mask & 4) != 0 ? true : autoShow, (mask & 8) != 0 ? "RewardVideoAdHelper" : tag);
    }

    public RewardVideoAdHelper(Activity activity, String adPos, boolean autoShow) {
        this(activity, adPos, autoShow, "RewardVideoAdHelper");
    }

    public RewardVideoAdHelper(Activity activity, String adPos, boolean autoShow, String tag) {
        this.autoShow = autoShow;
        this.tag = tag;
        // Every callback starts as a shared no-op, so the listener never needs null checks before
        // invoking one.
        this.onShow = RewardNoOpShowListener.INSTANCE;
        this.onClicked = RewardNoOpClickListener.INSTANCE;
        this.onReward = RewardNoOpRewardListener.INSTANCE;
        this.onClosed = RewardNoOpCloseListener.INSTANCE;
        this.onVideoComplete = RewardNoOpVideoCompleteListener.INSTANCE;
        this.onVideoError = RewardNoOpVideoErrorListener.INSTANCE;
        this.onVideoSkip = RewardNoOpVideoSkipListener.INSTANCE;
        this.onFail = RewardNoOpFailAction.INSTANCE;
        this.listener = new AdBridgeLoader.AdListener() {
            @Override
            public void onReward(AdData adData) {
                Intrinsics.checkNotNullParameter(adData, "adData");
                Logger.d(tag, "onReward");
                // Set before the caller's callback, so isRewarded() already reads true inside it.
                rewarded = true;
                onReward.invoke(adData);
            }

            @Override
            public void onClosed(AdData adData) {
                Intrinsics.checkNotNullParameter(adData, "adData");
                Logger.d(tag, "onClosed");
                // A RewardVideoAd close may hand over to the second ad; a close of any other type
                // only reports and releases.
                if (adData instanceof RewardVideoAd) {
                    // hasNext is read before showReadyAd() clears readyAd. Example: the first ad
                    // closes with a second RewardVideoAd loaded, so this call gets true and the
                    // second ad is shown. When that second ad closes, readyAd is null, so it gets
                    // false and the helper releases.
                    onClosed.invoke(adData, Boolean.valueOf(rewarded), Boolean.valueOf(readyAd != null));
                    showReadyAd();
                    // When no second ad took over, the held ads are released and the loader is
                    // kept for the next load().
                    if (readyAd == null) {
                        RewardVideoAd rewardVideoAd = pendingRewardAd;
                        if (rewardVideoAd != null) {
                            rewardVideoAd.destroy();
                        }
                        // Mask 1 makes release$default ignore the false and pass keepLoader true,
                        // so the loader survives.
                        release$default(RewardVideoAdHelper.this, false, 1, null);
                    }
                } else {
                    onClosed.invoke(adData, Boolean.valueOf(rewarded), false);
                    // A non-RewardVideoAd close never has a follower here, so hasNext is false;
                    // release keeps the loader, as mask 1 forces keepLoader true.
                    release$default(RewardVideoAdHelper.this, false, 1, null);
                }
            }

            @Override
            public void onClicked(AdData adData) {
                Intrinsics.checkNotNullParameter(adData, "adData");
                Logger.d(tag, "onClicked");
                onClicked.invoke(adData);
            }

            @Override
            public void onShow(AdData adData) {
                Intrinsics.checkNotNullParameter(adData, "adData");
                Logger.d(tag, "onShow");
                // Only RewardVideoAd shows are reported back to the loader through handleAdShown,
                // before the caller hears of the show.
                if (adData instanceof RewardVideoAd) {
                    showLoadedAdStatic(adData);
                }
                onShow.invoke(adData);
            }

            @Override
            public void onVideoComplete(AdData adData) {
                Intrinsics.checkNotNullParameter(adData, "adData");
                Logger.d(tag, "onVideoComplete");
                onVideoComplete.invoke(adData);
            }

            @Override
            public void onVideoError(AdData adData) {
                Intrinsics.checkNotNullParameter(adData, "adData");
                Logger.d(tag, "onVideoError");
                onVideoError.invoke(adData);
            }

            @Override
            public void onVideoSkip(AdData adData) {
                Intrinsics.checkNotNullParameter(adData, "adData");
                Logger.d(tag, "onVideoSkip");
                onVideoSkip.invoke(adData);
            }
        };
        // Preload and cache are off, so ads come only from explicit load() rounds; the first and
        // second callbacks fill pendingRewardAd and readyAd.
        this.loader = new AdBridgeLoader.Builder().setContext(activity)
                .setActivity(activity)
                .setAdPos(adPos)
                .enablePreload(false)
                .enableCache(false)
                .setFirstLoadCallback(new LoadCallback<AdData>() {
                    @Override
                    public void onSuccess(AdData data) {
                        // Cleared first, so a later load() can start even when the result is
                        // rejected below.
                        loading = false;
                        if (data instanceof RewardVideoAd) {
                            Logger.d(tag, "第一个广告加载成功");
                            storeReadyRewardAd((RewardVideoAd) data);
                        } else {
                            // A first ad that is not a RewardVideoAd takes the error path with
                            // code -1, which clears loading again and runs onFail.
                            onError(-1, "");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        loading = false;
                        Logger.d(tag, "第一个广告加载失败, " + code + ", " + msg);
                        onFail.invoke();
                    }
                })
                .setSecondLoadCallback(new LoadCallback<AdData>() {
                    @Override
                    public void onSuccess(AdData data) {
                        Logger.d(tag, "第一个广告加载成功");
                        // The second ad is only stored here; it is shown when the first
                        // RewardVideoAd closes.
                        readyAd = data;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A second-ad failure is only logged; the first ad still plays, and its
                        // close then reports no next ad.
                        Logger.d(tag, "" + code + ", " + msg);
                    }
                })
                .setAdListener(this.listener)
                .build();
    }

    /**
     * With autoShow the ad is shown at once and never held, so tryShow() returns false afterwards.
     */
    private final void storeReadyRewardAd(RewardVideoAd rewardVideoAd) {
        if (this.autoShow) {
            this.loader.show(rewardVideoAd);
        } else {
            this.pendingRewardAd = rewardVideoAd;
        }
    }

    /**
     * Shows the held first ad and returns true, or returns false when none is held; the reference
     * stays until load() or release().
     */
    public final boolean tryShow() {
        RewardVideoAd rewardVideoAd = this.pendingRewardAd;
        if (rewardVideoAd != null) {
            this.loader.show(rewardVideoAd);
            return true;
        }
        return false;
    }

    /**
     * Held ads and the reward flag are cleared before the loader restarts, so an ad delivered
     * during load() is not wiped afterwards.
     */
    public final void load() {
        if (this.loading) {
            return;
        }
        this.loading = true;
        this.pendingRewardAd = null;
        this.readyAd = null;
        this.rewarded = false;
        Logger.d(this.tag, "开始加载激励视频: " + this.loader.describe());
        this.loader.reset();
        this.loader.load();
    }

    /**
     * Bit 1 of mask replaces keepLoader with true; for example, release$default(h, false, 1, null)
     * calls release(true).
     */
    public static /* synthetic */ void release$default(RewardVideoAdHelper helper, boolean keepLoader, int mask, Object obj) {
        if ((mask & 1) != 0) {
            keepLoader = true;
        }
        helper.release(keepLoader);
    }

    /**
     * Destroys and clears both held ads; keepLoader true returns before loader.onDestroy(), so
     * only false tears down the loader.
     */
    public final void release(boolean keepLoader) {
        AdData adData = this.pendingRewardAd;
        if (adData != null) {
            adData.destroy();
        }
        this.pendingRewardAd = null;
        AdData ready = this.readyAd;
        if (ready != null) {
            ready.destroy();
        }
        this.readyAd = null;
        if (keepLoader) {
            return;
        }
        this.loader.onDestroy();
    }

    /**
     * Reports a shown RewardVideoAd to the loader through handleAdShown.
     */
    private final void showLoadedAdStatic(AdData adData) {
        this.loader.handleAdShown(adData);
    }

    /**
     * Shows the second ad if one is held and does nothing otherwise.
     */
    private final void showReadyAd() {
        AdData adData = this.readyAd;
        if (adData != null) {
            // Shown once: its own close must not show it again.
            this.readyAd = null;
            this.loader.show(adData);
        }
    }

    /**
     * The getters cast the wildcard field types to concrete ones; the casts are unchecked.
     */
    @NotNull
    public final Function1<AdData, Unit> getOnShow() {
        return (Function1<AdData, Unit>) this.onShow;
    }

    @NotNull
    public final Function1<AdData, Unit> getOnClicked() {
        return (Function1<AdData, Unit>) this.onClicked;
    }

    @NotNull
    public final Function1<AdData, Unit> getOnReward() {
        return (Function1<AdData, Unit>) this.onReward;
    }

    @NotNull
    public final Function3<AdData, Boolean, Boolean, Unit> getOnClosed() {
        return (Function3<AdData, Boolean, Boolean, Unit>) this.onClosed;
    }

    @NotNull
    public final Function1<AdData, Unit> getOnVideoComplete() {
        return (Function1<AdData, Unit>) this.onVideoComplete;
    }

    @NotNull
    public final Function1<AdData, Unit> getOnVideoError() {
        return (Function1<AdData, Unit>) this.onVideoError;
    }

    @NotNull
    public final Function1<AdData, Unit> getOnVideoSkip() {
        return (Function1<AdData, Unit>) this.onVideoSkip;
    }

    @NotNull
    public final Function0<Unit> getOnFail() {
        return this.onFail;
    }

    /**
     * True once a reward event has arrived since the last load(), unless setRewarded changed it.
     */
    public final boolean isRewarded() {
        return this.rewarded;
    }

    /**
     * The setters reject null, which keeps the listener's unconditional invoke calls valid.
     */
    public final void setOnShow(@NotNull Function1<? super AdData, Unit> onShow) {
        Intrinsics.checkNotNullParameter(onShow, "<set-?>");
        this.onShow = onShow;
    }

    public final void setOnClicked(@NotNull Function1<? super AdData, Unit> onClicked) {
        Intrinsics.checkNotNullParameter(onClicked, "<set-?>");
        this.onClicked = onClicked;
    }

    public final void setOnReward(@NotNull Function1<? super AdData, Unit> onReward) {
        Intrinsics.checkNotNullParameter(onReward, "<set-?>");
        this.onReward = onReward;
    }

    public final void setOnVideoComplete(@NotNull Function1<? super AdData, Unit> onVideoComplete) {
        Intrinsics.checkNotNullParameter(onVideoComplete, "<set-?>");
        this.onVideoComplete = onVideoComplete;
    }

    public final void setOnVideoError(@NotNull Function1<? super AdData, Unit> onVideoError) {
        Intrinsics.checkNotNullParameter(onVideoError, "<set-?>");
        this.onVideoError = onVideoError;
    }

    public final void setOnVideoSkip(@NotNull Function1<? super AdData, Unit> onVideoSkip) {
        Intrinsics.checkNotNullParameter(onVideoSkip, "<set-?>");
        this.onVideoSkip = onVideoSkip;
    }

    public final void setOnClosed(@NotNull Function3<? super AdData, ? super Boolean, ? super Boolean, Unit> onClosed) {
        Intrinsics.checkNotNullParameter(onClosed, "<set-?>");
        this.onClosed = onClosed;
    }

    public final void setOnFail(@NotNull Function0<Unit> onFail) {
        Intrinsics.checkNotNullParameter(onFail, "<set-?>");
        this.onFail = onFail;
    }

    /**
     * Sets or clears the reward flag by hand; the next close reports this value.
     */
    public final void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }
}
