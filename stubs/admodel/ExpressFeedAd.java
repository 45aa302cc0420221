/*
 * Stand-in for the ad service's template feed ad (the maker's ad library, not served): a view that
 * the page renders and puts into its layout; closing it asks the page to remove it.
 */
package admodel;

import android.content.Context;
import android.view.View;

import adcallback.FeedAdListener;

public abstract class ExpressFeedAd extends AdData {
    private FeedAdListener listener;

    public ExpressFeedAd(int platform) {
        super(platform);
    }

    public abstract View getAdView();

    /** Renders the ad's view; {@link FeedAdListener#onAdLoaded} follows. */
    public abstract void render(Context context);

    public void setListener(FeedAdListener listener) {
        this.listener = listener;
    }

    public void onRenderSuccess() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void onRenderFail(int code, String message) {
        if (listener != null) {
            listener.onAdError(this, code, message);
        }
    }

    @Override
    public void onAdClick() {
        super.onAdClick();
        if (listener != null) {
            listener.onAdClick(this);
        }
    }

    @Override
    public void onAdClose() {
        super.onAdClose();
        if (listener != null) {
            listener.onAdClosed(this);
            listener.onAdRemoved(this);
        }
    }
}
