/*
 * Stand-in for the ad service's reward video ad (the maker's ad library, not served).
 */
package admodel;

import android.app.Activity;

public abstract class RewardVideoAd extends AdData {
    public RewardVideoAd(int platform) {
        super(platform);
    }

    public abstract void show(Activity activity);

    public void onVideoComplete() {
        if (events() != null) {
            events().onVideoComplete(this);
        }
    }

    public void onReward() {
        if (events() != null) {
            events().onReward(this);
        }
    }
}
