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

    private RewardVideoAdListener interactionListener;

    public abstract void show(Activity activity);

    /** Also tells [listener] what happens to this ad. */
    public void setInteractionListener(RewardVideoAdListener listener) {
        interactionListener = listener;
    }

    @Override
    public void onAdShow() {
        super.onAdShow();
        if (interactionListener != null) {
            interactionListener.onAdShow(this);
        }
    }

    @Override
    public void onAdClick() {
        super.onAdClick();
        if (interactionListener != null) {
            interactionListener.onAdClick(this);
        }
    }

    @Override
    public void onAdClose() {
        super.onAdClose();
        if (interactionListener != null) {
            interactionListener.onAdClose(this);
        }
    }

    public void onVideoComplete() {
        if (events() != null) {
            events().onVideoComplete(this);
        }
        if (interactionListener != null) {
            interactionListener.onVideoComplete(this);
        }
    }

    public void onReward() {
        if (events() != null) {
            events().onReward(this);
        }
        if (interactionListener != null) {
            interactionListener.onRewardVerify(this);
        }
    }
}
