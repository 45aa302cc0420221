/*
 * Stand-in for the ad service's template stream ad (the maker's ad library, not served).
 */
package admodel;

public abstract class ExpressStreamAd extends ExpressFeedAd {
    public ExpressStreamAd(int platform) {
        super(platform);
    }
}
