/*
 * Stand-in for the ad service's loader (the maker's ad library, not served): loads the ad of a
 * placement through the app's per-network loader (GDT, the one network here) from the sources the
 * app's host callbacks name, hands it out, shows it, and passes what happens to it on to the page's
 * listener, to the host and to the CPM caps. There is no preloading and no cache.
 */
package com.talrobex.ad.cache;

import android.app.Activity;
import android.content.Context;

import com.talrobex.ad.config.AdLoadParam;

import ad.cpm.NetworkCpmManager;
import adcallback.LoadCallback;
import adconfig.AdGroup;
import adconfig.AdSourceId;
import adcore.AdRuntime;
import adhost.AdHostCallback;
import admodel.AdData;
import admodel.InterstitialAd;
import admodel.RewardVideoAd;
import ads.gdt.GdtAdLoader;

public final class AdBridgeLoader implements AdData.Events {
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
        private AdListener adListener;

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

        public AdBridgeLoader build() {
            return new AdBridgeLoader(this);
        }
    }

    private static final int PLATFORM_GDT = 2;

    private final Builder config;
    private final GdtAdLoader gdtLoader = new GdtAdLoader();
    /** Loads started before the last reset or destroy hand out nothing. */
    private int generation;
    private boolean destroyed;

    private AdBridgeLoader(Builder config) {
        this.config = config;
    }

    public String describe() {
        return config.adPos + " (preload " + config.preload + ", cache " + config.cache + ")";
    }

    public void reset() {
        generation++;
    }

    public void load() {
        AdHostCallback host = AdRuntime.getInstance().getHost();
        AdGroup group = host == null ? null : host.getAdGroups().get(config.adPos);
        if (group == null || group.entries.isEmpty()) {
            fail(-1, "no ad config for " + config.adPos);
            return;
        }
        String adType = group.entries.get(0).type;
        String adId = null;
        for (AdSourceId source : host.getAdSourceIds(adType)) {
            if (source.platform == PLATFORM_GDT) {
                adId = source.id;
            }
        }
        if (adId == null) {
            fail(-2, "no ad source for " + adType);
            return;
        }
        Context context = config.activity != null ? config.activity : config.context;
        AdLoadParam param = new AdLoadParam(config.adPos, adType, adId, context, "gdt");
        loadRoute(param, 0, config.firstLoadCallback);
        if (config.secondLoadCallback != null) {
            loadRoute(param, 1, config.secondLoadCallback);
        }
    }

    private void fail(int code, String message) {
        if (config.firstLoadCallback != null) {
            config.firstLoadCallback.onError(code, message);
        }
    }

    private void loadRoute(AdLoadParam param, int status, LoadCallback<AdData> callback) {
        final int loadGeneration = generation;
        LoadCallback<AdData> handOut = new LoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData ad) {
                if (destroyed || loadGeneration != generation) {
                    ad.destroy();
                    return;
                }
                ad.handOut(param.getPosition(), param.getAdType(), status, AdBridgeLoader.this);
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
                if (callback != null && !destroyed && loadGeneration == generation) {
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

    /** Puts a handed-out interstitial or reward video on screen over the loader's activity. */
    public void show(AdData ad) {
        if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).show(config.activity);
        } else if (ad instanceof RewardVideoAd) {
            ((RewardVideoAd) ad).show(config.activity);
        }
    }

    /** Marks a shown ad as used; without a cache there is nothing to take it out of. */
    public void handleAdShown(AdData ad) {
    }

    public void onDestroy() {
        destroyed = true;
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
