/*
 * Stand-in for the ad service's runtime (the maker's ad library, not served): the ad state, the
 * listener told when an ad network is shielded, and event reports, which go to the app's analytics.
 */
package adcore;

import analytics.AnalyticsTracker;

public final class AdRuntime {
    public interface ShieldListener {
        void onSdkShielded(int sdk);
    }

    private static final AdRuntime INSTANCE = new AdRuntime();

    private ShieldListener shieldListener = sdk -> { };

    public static AdRuntime getInstance() {
        return INSTANCE;
    }

    public ShieldListener getShieldListener() {
        return shieldListener;
    }

    public void setShieldListener(ShieldListener listener) {
        shieldListener = listener;
    }

    public void reportEvent(String eventId, String value) {
        AnalyticsTracker.getInstance().trackEvent(eventId, value);
    }
}
