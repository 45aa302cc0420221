package analytics;

import log.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App event analytics. Every event is a category and a label; the several method names are the
 * ones the callers use for the same thing. Events are written to the log.
 */
public final class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    public static final AnalyticsTracker instance = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public static AnalyticsTracker instance() {
        return instance;
    }

    /**
     * Records one update check; called each time the update check is scheduled.
     */
    public static void trackUpdateCheck() {
        instance.track("update", "check");
    }

    public void track(String eventId, String label) {
        Logger.i(TAG, eventId + " : " + label);
    }

    public void trackEvent(String eventId, String label) {
        track(eventId, label);
    }

    public void onEvent(String eventId, String label) {
        track(eventId, label);
    }

    public void logEvent(String eventId, String label) {
        track(eventId, label);
    }

    public void reportEvent(String eventId, String label) {
        track(eventId, label);
    }

    /**
     * Records {@code message} with the parameters it fills in.
     */
    public void send(ShareMessage message) {
        Map<String, String> params = new LinkedHashMap<>();
        message.fillParams(params);
        Logger.i(TAG, message.event + " : " + params);
    }
}
