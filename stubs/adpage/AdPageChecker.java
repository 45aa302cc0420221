/*
 * Stand-in for the ad service's page check (the maker's ad library, not served): whether the page
 * on top is an ad network's own page or one of the library's pop-up ad pages. The placeholder ads
 * show over the app's pages and open no pages of their own, so neither is ever on top.
 */
package adpage;

public final class AdPageChecker {
    private AdPageChecker() {
    }

    public static boolean isAdSdkPage() {
        return false;
    }

    public static boolean isCustomPopAdPage() {
        return false;
    }
}
