/*
 * Stand-in for the ad service's per-network loader contract (the maker's ad library, not served);
 * GdtAdLoader implements it.
 */
package ads.gdt;

import com.talrobex.ad.config.AdLoadParam;

import adcallback.LoadCallback;
import admodel.ExpressFeedAd;
import admodel.ExpressStreamAd;
import admodel.FullScreenVideoAd;
import admodel.InterstitialAd;
import admodel.RewardVideoAd;
import admodel.SplashAd;

public interface AdLoader {
    void loadFullScreenVideo(AdLoadParam param, LoadCallback<FullScreenVideoAd> callback);

    void loadSplash(AdLoadParam param, LoadCallback<SplashAd> callback);

    void loadInterstitial(AdLoadParam param, LoadCallback<InterstitialAd> callback);

    void loadExpressFeed(AdLoadParam param, LoadCallback<ExpressFeedAd> callback);

    void loadRewardVideo(AdLoadParam param, LoadCallback<RewardVideoAd> callback);

    void loadExpressStream(AdLoadParam param, LoadCallback<ExpressStreamAd> callback);
}
