/*
 * Stand-in for the ad service's loader (the maker's ad library, not served): loads the ad of a
 * placement through the app's per-network loader (GDT, the one network here) from the sources the
 * app's host callbacks name, hands it out, shows it (over the activity, or into the page's
 * container: splash and feed ads), and passes what happens to it on to the page's listener, to the
 * host and to the CPM caps. With a lifecycle owner it loads when the page starts (auto load) and
 * ends with the page. There is no preloading and no cache.
 */
package com.talrobex.ad.cache;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.talrobex.ad.config.AdLoadParam;

import ad.cpm.NetworkCpmManager;
import adcallback.LoadCallback;
import adconfig.AdGroup;
import adconfig.AdSourceId;
import adcore.AdRuntime;
import adhost.AdHostCallback;
import admodel.AdData;
import admodel.ExpressFeedAd;
import admodel.InterstitialAd;
import admodel.RewardVideoAd;
import admodel.SplashAd;
import ads.gdt.GdtAdLoader;
import lockad.LockScreenAdController;

public final class AdBridgeLoader implements AdData.Events, DefaultLifecycleObserver {
    /** What happens to the ads a loader handed out; every method is optional. */
    public abstract static class AdListener {
        public void onShow(AdData adData) {
        }

        public void onClicked(AdData adData) {
        }

        public void onClosed(AdData adData) {
        }

        public void onReward(AdData adData) {
        }

        public void onVideoComplete(AdData adData) {
        }

        public void onVideoError(AdData adData) {
        }

        public void onVideoSkip(AdData adData) {
        }
    }

    public static final class Builder {
        private Context context;
        private Activity activity;
        private String adPos = "";
        private boolean preload;
        private boolean cache;
        private LoadCallback<AdData> firstLoadCallback;
        private LoadCallback<AdData> secondLoadCallback;
        private LoadCallback<AdData> postAdCallback;
        private AdListener adListener;
        private boolean preloadPosition;
        private boolean preloadEnabled;
        private String adTag;
        private String adSource;
        private String wxInfo;
        private CacheConfig.Option cacheOption;
        private LifecycleOwner lifecycleOwner;
        private ViewGroup container;
        private boolean autoLoad;
        private boolean autoShow;
        private boolean autoRefresh;
        private List<String> adTypes;
        private boolean showLoading;
        private LockScreenAdController lockConfig;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdPos(String adPos) {
            this.adPos = adPos;
            return this;
        }

        public Builder enablePreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder enableCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        /** Gets the ad of the first route. */
        public Builder setFirstLoadCallback(LoadCallback<AdData> callback) {
            this.firstLoadCallback = callback;
            return this;
        }

        /** Gets the ad of the second route, loaded beside the first; none without a callback. */
        public Builder setSecondLoadCallback(LoadCallback<AdData> callback) {
            this.secondLoadCallback = callback;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /** Gets the ad loaded by {@link #loadPostAd} to follow a reward video. */
        public Builder setPostAdCallback(LoadCallback<AdData> callback) {
            this.postAdCallback = callback;
            return this;
        }

        public Builder setPreloadPosition(boolean preloadPosition) {
            this.preloadPosition = preloadPosition;
            return this;
        }

        public Builder setPreloadEnabled(boolean preloadEnabled) {
            this.preloadEnabled = preloadEnabled;
            return this;
        }

        /** The page's own tag for its ads' reports. */
        public Builder setAdTag(String adTag) {
            this.adTag = adTag;
            return this;
        }

        /** Where the page was opened from, for its ads' reports. */
        public Builder setAdSource(String adSource) {
            this.adSource = adSource;
            return this;
        }

        public Builder setWxInfo(String wxInfo) {
            this.wxInfo = wxInfo;
            return this;
        }

        public Builder setCacheOption(CacheConfig.Option cacheOption) {
            this.cacheOption = cacheOption;
            return this;
        }

        /** The page whose start loads (with auto load) and whose end destroys the loader. */
        public Builder setLifecycleOwner(LifecycleOwner owner) {
            this.lifecycleOwner = owner;
            return this;
        }

        /** Where splash and feed ads are shown. */
        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setAutoLoad(boolean autoLoad) {
            this.autoLoad = autoLoad;
            return this;
        }

        /** Shows the first route's ad as soon as it is handed out. */
        public Builder setAutoShow(boolean autoShow) {
            this.autoShow = autoShow;
            return this;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            this.autoRefresh = autoRefresh;
            return this;
        }

        /** Loads only these of the placement's ad types. */
        public Builder setAdTypes(String[] adTypes) {
            this.adTypes = Arrays.asList(adTypes);
            return this;
        }

        public Builder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        /** The lock page's ad settings. */
        public Builder setConfig(LockScreenAdController config) {
            this.lockConfig = config;
            return this;
        }

        public AdBridgeLoader build() {
            AdBridgeLoader loader = new AdBridgeLoader(this);
            if (lifecycleOwner != null) {
                lifecycleOwner.getLifecycle().addObserver(loader);
            }
            return loader;
        }
    }

    private static final int PLATFORM_GDT = 2;
    /** The placement whose ad follows a reward video. */
    private static final String POST_AD_POS = "general_post_ad";

    private final Builder config;
    private final GdtAdLoader gdtLoader = new GdtAdLoader();
    /** Loads started before the last reset or destroy hand out nothing. */
    private int generation;
    private boolean destroyed;
    private boolean loadStarted;

    private AdBridgeLoader(Builder config) {
        this.config = config;
    }

    public String describe() {
        return config.adPos + " (preload " + config.preload + "/" + config.preloadPosition + "/" + config.preloadEnabled
                + ", cache " + config.cache + " " + config.cacheOption + ", tag " + config.adTag
                + ", source " + config.adSource + ", wx " + config.wxInfo + ", auto refresh " + config.autoRefresh
                + ", loading " + config.showLoading + ", lock config " + config.lockConfig + ")";
    }

    public void reset() {
        generation++;
    }

    /** Where the loader stands, for logs. */
    public String getLoadState() {
        return destroyed ? "destroyed" : loadStarted ? "started" : "idle";
    }

    public void load() {
        loadStarted = true;
        LoadCallback<AdData> first = config.firstLoadCallback;
        if (config.autoShow) {
            first = new LoadCallback<AdData>() {
                @Override
                public void onSuccess(AdData ad) {
                    if (config.firstLoadCallback != null) {
                        config.firstLoadCallback.onSuccess(ad);
                    }
                    show(ad);
                }

                @Override
                public void onError(int code, String message) {
                    if (config.firstLoadCallback != null) {
                        config.firstLoadCallback.onError(code, message);
                    }
                }
            };
        }
        load(config.adPos, first, config.secondLoadCallback);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // An auto-refreshing loader loads anew each time its page starts.
        if (config.autoLoad && !loadStarted || config.autoRefresh) {
            load();
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        onDestroy();
    }

    /** Loads the ad that follows [rewardAd] for the post-ad callback. */
    public void loadPostAd(RewardVideoAd rewardAd) {
        load(POST_AD_POS, config.postAdCallback, null);
    }

    public void reportShow(RewardVideoAd ad) {
        AdRuntime.getInstance().reportEvent("reward_ad", describe() + " show");
    }

    public void reportVideoComplete(RewardVideoAd ad) {
        AdRuntime.getInstance().reportEvent("reward_ad", describe() + " video complete");
    }

    /** Tries the placement's ad types in order, each from its GDT source, until one loads. */
    private void load(String adPos, LoadCallback<AdData> first, LoadCallback<AdData> second) {
        AdHostCallback host = AdRuntime.getInstance().getHost();
        AdGroup group = host == null ? null : host.getAdGroups().get(adPos);
        List<AdLoadParam> params = new ArrayList<>();
        Context context = config.activity != null ? config.activity : config.context;
        if (group != null) {
            for (AdGroup.Entry entry : group.entries) {
                if (config.adTypes != null && !config.adTypes.contains(entry.type)) {
                    continue;
                }
                for (AdSourceId source : host.getAdSourceIds(entry.type)) {
                    if (source.platform == PLATFORM_GDT) {
                        params.add(new AdLoadParam(adPos, entry.type, source.id, context, "gdt"));
                    }
                }
            }
        }
        if (params.isEmpty()) {
            if (first != null) {
                first.onError(-1, "no ad source for " + adPos);
            }
            return;
        }
        loadRoute(params, 0, 0, first);
        if (second != null) {
            loadRoute(params, 0, 1, second);
        }
    }

    private void loadRoute(List<AdLoadParam> params, int index, int status, LoadCallback<AdData> callback) {
        final AdLoadParam param = params.get(index);
        final int loadGeneration = generation;
        LoadCallback<AdData> handOut = new LoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData ad) {
                if (destroyed || loadGeneration != generation) {
                    ad.destroy();
                    return;
                }
                ad.handOut(param.getPosition(), param.getAdType(), param.getAdId(), param.getSource(), status, AdBridgeLoader.this);
                AdHostCallback host = AdRuntime.getInstance().getHost();
                if (host != null) {
                    host.onAdRequest(ad);
                }
                if (callback != null) {
                    callback.onSuccess(ad);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (destroyed || loadGeneration != generation) {
                    return;
                }
                if (index + 1 < params.size()) {
                    loadRoute(params, index + 1, status, callback);
                } else if (callback != null) {
                    callback.onError(code, message);
                }
            }
        };
        switch (param.getAdType()) {
            case "splash":
                gdtLoader.loadSplash(param, route(handOut));
                break;
            case "interstitial":
            case "full_screen_interstitial":
                gdtLoader.loadInterstitial(param, route(handOut));
                break;
            case "reward_video":
                gdtLoader.loadRewardVideo(param, route(handOut));
                break;
            case "feed":
            case "small_feed":
                gdtLoader.loadExpressFeed(param, route(handOut));
                break;
            default:
                gdtLoader.loadFullScreenVideo(param, route(handOut));
        }
    }

    private static <T extends AdData> LoadCallback<T> route(LoadCallback<AdData> callback) {
        return new LoadCallback<T>() {
            @Override
            public void onSuccess(T data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        };
    }

    /**
     * Puts a handed-out ad on screen: an interstitial or reward video over the loader's activity, a
     * splash or feed ad into its container.
     */
    public void show(AdData ad) {
        // A page that gives only its context gives its activity.
        Activity activity = config.activity != null || !(config.context instanceof Activity) ? config.activity : (Activity) config.context;
        if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).show(activity);
        } else if (ad instanceof RewardVideoAd) {
            ((RewardVideoAd) ad).show(activity);
        } else if (ad instanceof SplashAd && config.container != null) {
            ((SplashAd) ad).show(config.container);
        } else if (ad instanceof ExpressFeedAd && config.container != null) {
            config.container.removeAllViews();
            config.container.addView(((ExpressFeedAd) ad).getAdView());
            ((ExpressFeedAd) ad).render(config.container.getContext());
        }
    }

    /** Marks a shown ad as used; without a cache there is nothing to take it out of. */
    public void handleAdShown(AdData ad) {
    }

    public void onDestroy() {
        destroyed = true;
    }

    /** A skipped splash ad is done with: it reports nothing more. */
    public void onSkip(SplashAd ad) {
        ad.destroy();
    }

    @Override
    public void onShow(AdData ad) {
        if (config.adListener != null) {
            config.adListener.onShow(ad);
        }
        AdHostCallback host = AdRuntime.getInstance().getHost();
        if (host != null) {
            host.onAdShow(ad);
        }
        NetworkCpmManager.getInstance().onAdShow(ad);
    }

    @Override
    public void onClick(AdData ad) {
        if (config.adListener != null) {
            config.adListener.onClicked(ad);
        }
        AdHostCallback host = AdRuntime.getInstance().getHost();
        if (host != null) {
            host.onAdClick(ad);
        }
    }

    @Override
    public void onClose(AdData ad) {
        if (ad instanceof ExpressFeedAd && config.container != null) {
            View view = ((ExpressFeedAd) ad).getAdView();
            if (view != null && view.getParent() == config.container) {
                config.container.removeView(view);
            }
        }
        if (config.adListener != null) {
            config.adListener.onClosed(ad);
        }
        AdHostCallback host = AdRuntime.getInstance().getHost();
        if (host != null) {
            host.onAdClose(ad);
        }
    }

    @Override
    public void onReward(AdData ad) {
        if (config.adListener != null) {
            config.adListener.onReward(ad);
        }
    }

    @Override
    public void onVideoComplete(AdData ad) {
        if (config.adListener != null) {
            config.adListener.onVideoComplete(ad);
        }
    }
}
