/*
 * Stand-in for the ad service's splash click helper (the maker's ad library, not served): it keeps
 * the splash ad on screen with its view, the page's window and background. The placeholder ad takes
 * its own taps, so nothing more is done with them.
 */
package adclick;

import android.view.View;
import android.widget.ImageView;

import admodel.SplashAd;

public final class AdClickHelper {
    private static final AdClickHelper INSTANCE = new AdClickHelper();

    private SplashAd ad;
    private View adView;
    private View decorView;
    private ImageView backgroundView;

    public static AdClickHelper getInstance() {
        return INSTANCE;
    }

    public void bindAd(SplashAd ad, View adView, View decorView) {
        this.ad = ad;
        this.adView = adView;
        this.decorView = decorView;
    }

    public void setBackgroundView(ImageView backgroundView) {
        this.backgroundView = backgroundView;
    }
}
