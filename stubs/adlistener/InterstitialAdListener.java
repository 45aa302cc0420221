/*
 * Stand-in for the ad service's interstitial listener (the maker's ad library, not served).
 */
package adlistener;

import admodel.InterstitialAd;

public interface InterstitialAdListener {
    void onAdClick(InterstitialAd ad);

    void onAdShow(InterstitialAd ad);

    void onAdClose(InterstitialAd ad);

    void onAdError(InterstitialAd ad, int code, String message);

    void onRenderSuccess(InterstitialAd ad);

    void onVideoComplete(InterstitialAd ad);

    void onSkippedVideo(InterstitialAd ad);
}
