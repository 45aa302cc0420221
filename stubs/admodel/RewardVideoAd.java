/*
 * Stand-in for the ad service's reward video ad (the maker's ad library, not served).
 */
package admodel;

import android.app.Activity;

import adlistener.RewardVideoAdListener;

public abstract class RewardVideoAd extends AdData {
    public RewardVideoAd(int platform) {
        super(platform);
    }

    public abstract void show(Activity activity);

    /** Also tells [listener] what happens to this ad. */
    public void setInteractionListener(RewardVideoAdListener listener) {
        setInteraction(new Events() {
            @Override
            public void onShow(AdData ad) {
                listener.onAdShow(RewardVideoAd.this);
            }

            @Override
            public void onClick(AdData ad) {
                listener.onAdClick(RewardVideoAd.this);
            }

            @Override
            public void onClose(AdData ad) {
                listener.onAdClose(RewardVideoAd.this);
            }

            @Override
            public void onReward(AdData ad) {
                listener.onRewardVerify(RewardVideoAd.this);
            }

            @Override
            public void onVideoComplete(AdData ad) {
                listener.onVideoComplete(RewardVideoAd.this);
            }
        });
    }

    public void onVideoComplete() {
        onAdVideoComplete();
    }

    public void onReward() {
        onAdReward();
    }
}
