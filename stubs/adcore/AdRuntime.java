/*
 * Stand-in for the ad service's runtime (the maker's ad library, not served): the app's host
 * callbacks, the ad state, the listener told when an ad network is shielded, and event reports,
 * which go to the host.
 */
package adcore;

import adhost.AdHostCallback;

public final class AdRuntime {
    public interface ShieldListener {
        void onSdkShielded(int sdk);
    }

    /** Whether an ad was tapped and whether a follow-up ad was asked for. */
    public static final class AdState {
        private boolean adClicked;
        private boolean postAdTriggered;

        public void setAdClicked(boolean adClicked) {
            this.adClicked = adClicked;
        }

        public void setPostAdTriggered(boolean postAdTriggered) {
            this.postAdTriggered = postAdTriggered;
        }
    }

    private static final AdRuntime INSTANCE = new AdRuntime();

    private final AdState adState = new AdState();
    private ShieldListener shieldListener = sdk -> { };
    private AdHostCallback host;

    public static AdRuntime getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the app's host callbacks; ads load only once the host is known. The first start
     * also fetches the remote config.
     */
    public void setHost(AdHostCallback host) {
        this.host = host;
        AdConfig.getInstance().fetchOnce();
    }

    public AdHostCallback getHost() {
        return host;
    }

    public AdState getAdState() {
        return adState;
    }

    public ShieldListener getShieldListener() {
        return shieldListener;
    }

    public void setShieldListener(ShieldListener listener) {
        shieldListener = listener;
    }

    public void reportEvent(String eventId, String value) {
        if (host != null) {
            host.trackEvent(eventId, value);
        }
    }
}
