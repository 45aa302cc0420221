/*
 * Stand-in for the ad service's splash ad (the maker's ad library, not served): skipping it closes
 * it. A page's show listener hears of its show, click and skip.
 */
package admodel;

import android.app.Activity;
import android.view.ViewGroup;

import adlistener.ShowListener;

public abstract class SplashAd extends AdData {
    private ShowListener showListener;

    public SplashAd(int platform) {
        super(platform);
    }

    public abstract void show(ViewGroup container);

    /** Shows the ad in [container] over [activity]'s page. */
    public void show(Activity activity, ViewGroup container) {
        show(container);
        if (showListener != null && container.getChildCount() > 0) {
            showListener.onAdViewBound(this, container.getChildAt(container.getChildCount() - 1));
        }
    }

    public void setShowListener(ShowListener listener) {
        showListener = listener;
        setInteraction(new Events() {
            @Override
            public void onShow(AdData ad) {
                listener.onShow(SplashAd.this);
            }

            @Override
            public void onClick(AdData ad) {
                listener.onClick(SplashAd.this);
            }
        });
    }

    /** The route the ad came by: 0 the first, 1 the second. */
    public int getLoadOrder() {
        return getStatus();
    }

    /** How the ad is drawn; a splash is drawn as a splash. */
    public String getRenderType() {
        return getAdType();
    }

    /** The page took the ad's click as its own; the placeholder reports its own taps anyway. */
    public void markClicked() {
    }

    public void onAdSkip() {
        onAdClose();
        if (showListener != null) {
            showListener.onSkip(this);
        }
    }

    public void onAdLoaded(long expireTime) {
    }

    public void onZoomOut() {
    }
}
