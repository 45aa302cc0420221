/*
 * Stand-in for the ad service's interstitial ad (the maker's ad library, not served).
 */
package admodel;

import android.app.Activity;

import adlistener.InterstitialAdListener;

public abstract class InterstitialAd extends AdData {
    public InterstitialAd(int platform) {
        super(platform);
    }

    private InterstitialAdListener interactionListener;

    public abstract void show(Activity activity);

    /** Also tells [listener] what happens to this ad. */
    public void setInteractionListener(InterstitialAdListener listener) {
        interactionListener = listener;
        setInteraction(new Events() {
            @Override
            public void onShow(AdData ad) {
                listener.onAdShow(InterstitialAd.this);
            }

            @Override
            public void onClick(AdData ad) {
                listener.onAdClick(InterstitialAd.this);
            }

            @Override
            public void onClose(AdData ad) {
                listener.onAdClose(InterstitialAd.this);
            }
        });
    }

    public void onRenderSuccess() {
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(this);
        }
    }

    public void onRenderFail(int code, String message) {
        if (interactionListener != null) {
            interactionListener.onAdError(this, code, message);
        }
    }
}
