/*
 * Stand-in for the ad service's splash ad (the maker's ad library, not served): skipping it closes
 * it.
 */
package admodel;

import android.view.ViewGroup;

public abstract class SplashAd extends AdData {
    public SplashAd(int platform) {
        super(platform);
    }

    public abstract void show(ViewGroup container);

    public void onAdSkip() {
        onAdClose();
    }

    public void onAdLoaded(long expireTime) {
    }

    public void onZoomOut() {
    }
}
