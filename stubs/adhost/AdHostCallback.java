/*
 * Stand-in for the ad service's host interface (the maker's ad library, not served): what the ad
 * service asks of the app and reports to it. The app's AdEventHandler implements it.
 */
package adhost;

import java.util.List;
import java.util.Map;

import adconfig.AdGroup;
import adconfig.AdSourceId;
import admodel.AdData;

import org.json.JSONObject;

public interface AdHostCallback {
    boolean isAdAllowed(String adGroup);

    boolean isAdBlocked(String adGroup);

    boolean isAdHidden(String adGroup);

    boolean isAdFree();

    boolean isAdSuppressed();

    boolean isAdEnabled();

    void trackEvent(String eventId, String entry);

    void onAdRequest(AdData adData);

    void onAdShow(AdData adData);

    void onAdClick(AdData adData);

    void onAdClose(AdData adData);

    void onExit(boolean isExit);

    /** The sources, per network, of an ad type. */
    List<AdSourceId> getAdSourceIds(String adType);

    JSONObject getLocalConfig();

    JSONObject getGlobalConfig();

    JSONObject getNetworkConfig();

    JSONObject getStrategyConfig();

    JSONObject getOverrideConfig();

    /** The ad types each placement loads. */
    Map<String, AdGroup> getAdGroups();

    long getInstalledTime();

    void onAdCountChanged(int count);
}
