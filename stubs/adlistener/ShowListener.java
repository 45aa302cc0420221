/*
 * Stand-in for the ad service's splash show listener (the maker's ad library, not served): what
 * happens to a splash ad on screen.
 */
package adlistener;

import android.view.View;

import admodel.SplashAd;

public interface ShowListener {
    void onShow(SplashAd ad);

    void onClick(SplashAd ad);

    /** The ad was skipped or its time ran out; it is gone from the screen. */
    void onSkip(SplashAd ad);

    /** The ad's view is in its container. */
    void onAdViewBound(SplashAd ad, View adView);
}
