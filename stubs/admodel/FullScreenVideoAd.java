/*
 * Stand-in for the ad service's full-screen video ad (the maker's ad library, not served); no
 * network here loads one.
 */
package admodel;

public abstract class FullScreenVideoAd extends AdData {
    public FullScreenVideoAd(int platform) {
        super(platform);
    }
}
