/*
 * Carries one analytics message's event name, app and real-time flag, and copies them into the
 * string map that AnalyticsTracker.send logs.
 */
package analytics;

import java.util.Map;

/**
 * One analytics message: an event of an app. Subclasses add their own parameters in
 * {@link #fillParams(Map)} and call the super method.
 */
public class ShareMessage {

    public final String event;
    public final String app;
    public final boolean realTime;

    public ShareMessage(String event, String app, boolean realTime) {
        this.event = event;
        this.app = app;
        this.realTime = realTime;
    }

    /**
     * Puts the message's own fields into {@code params}.
     */
    public void fillParams(Map<String, String> params) {
        params.put("event", event);
        params.put("app", app);
        // The flag goes in as the text "true" or "false", since every value in the map is a
        // string.
        params.put("real_time", String.valueOf(realTime));
    }
}
