/*
 * Stand-in for the ad service's full-screen video ad (the maker's ad library, not served); no
 * network here loads one.
 */
package admodel;

import android.app.Activity;

import adlistener.FullScreenVideoAdListener;

public abstract class FullScreenVideoAd extends AdData {
    private FullScreenVideoAdListener interactionListener;

    public FullScreenVideoAd(int platform) {
        super(platform);
    }

    public abstract void show(Activity activity);

    /** Also tells [listener] what happens to this ad. */
    public void setInteractionListener(FullScreenVideoAdListener listener) {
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
}
