/*
 * Writes app analytics events to the log under one tag; nothing is sent off the device here. track
 * logs a "category : label" line, and send lets a ShareMessage fill a map and logs it after the
 * event name.
 */
package analytics;

import log.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App event analytics. Every event is a category and a label. Events are written to the log.
 */
public final class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    private static final AnalyticsTracker instance = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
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

    /**
     * Records {@code message} with the parameters it fills in.
     */
    public void send(ShareMessage message) {
        // Insertion order is kept, so the logged map lists entries in the order fillParams put
        // them.
        Map<String, String> params = new LinkedHashMap<>();
        message.fillParams(params);
        Logger.i(TAG, message.event + " : " + params);
    }
}
