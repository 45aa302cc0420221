/*
 * Stand-in for the ad service's template feed listener (the maker's ad library, not served).
 */
package adcallback;

import admodel.ExpressFeedAd;

public interface FeedAdListener {
    /** The ad rendered; its view is ready to be shown. */
    void onAdLoaded(ExpressFeedAd ad);

    void onAdError(ExpressFeedAd ad, int code, String message);

    void onAdClick(ExpressFeedAd ad);

    void onAdClosed(ExpressFeedAd ad);

    /** After a close: the page takes the ad's view away. */
    void onAdRemoved(ExpressFeedAd ad);
}
