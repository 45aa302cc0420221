/*
 * Stand-in for the ad service's full-screen video ad (the maker's ad library, not served); no
 * network here loads one.
 */
package admodel;

import android.app.Activity;

import adlistener.FullScreenVideoAdListener;

public abstract class FullScreenVideoAd extends AdData {
    public FullScreenVideoAd(int platform) {
        super(platform);
    }

    public abstract void show(Activity activity);

    /** Also tells [listener] what happens to this ad. */
    public void setInteractionListener(FullScreenVideoAdListener listener) {
        setInteraction(new Events() {
            @Override
            public void onShow(AdData ad) {
                listener.onAdShow(FullScreenVideoAd.this);
            }

            @Override
            public void onClick(AdData ad) {
                listener.onAdClick(FullScreenVideoAd.this);
            }

            @Override
            public void onClose(AdData ad) {
                listener.onAdClose(FullScreenVideoAd.this);
            }
        });
    }
}
