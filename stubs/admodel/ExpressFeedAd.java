/*
 * Stand-in for the ad service's template feed ad (the maker's ad library, not served): a view that
 * the page puts into its list.
 */
package admodel;

import android.view.View;

public abstract class ExpressFeedAd extends AdData {
    public ExpressFeedAd(int platform) {
        super(platform);
    }

    public abstract View getAdView();

    public void onRenderSuccess() {
    }

    public void onRenderFail(int code, String message) {
    }
}
