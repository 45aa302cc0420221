/*
 * Stand-in for the ad service's full-screen video listener (the maker's ad library, not served).
 */
package adlistener;

import admodel.FullScreenVideoAd;

public interface FullScreenVideoAdListener {
    void onAdClick(FullScreenVideoAd ad);

    void onVideoComplete(FullScreenVideoAd ad);

    void onAdClose(FullScreenVideoAd ad);

    void onSkippedVideo(FullScreenVideoAd ad);

    void onAdShow(FullScreenVideoAd ad);

    void onShowFailed(FullScreenVideoAd ad);
}
