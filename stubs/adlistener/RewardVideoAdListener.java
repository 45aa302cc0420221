/*
 * Stand-in for the ad service's reward video listener (the maker's ad library, not served).
 */
package adlistener;

import admodel.RewardVideoAd;

public interface RewardVideoAdListener {
    void onAdReady(RewardVideoAd ad);

    void onAdClick(RewardVideoAd ad);

    void onRewardVerify(RewardVideoAd ad);

    void onVideoComplete(RewardVideoAd ad);

    void onVideoError(RewardVideoAd ad);

    void onAdShow(RewardVideoAd ad);

    void onAdClose(RewardVideoAd ad);
}
