/*
 * Stand-in for the ad service's interstitial ad (the maker's ad library, not served).
 */
package admodel;

import android.app.Activity;

public abstract class InterstitialAd extends AdData {
    public InterstitialAd(int platform) {
        super(platform);
    }

    public abstract void show(Activity activity);

    public void onRenderSuccess() {
    }

    public void onRenderFail(int code, String message) {
    }
}
