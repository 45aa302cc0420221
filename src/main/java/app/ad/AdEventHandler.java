/*
 * Supplies the ad host with app policy and reporting. It answers whether ads may show from the ad
 * switch and the user's membership state, returns placement groups and source ids from AdConfig,
 * and turns ad shows and clicks into analytics events. On each show it also hands eCPM reporting
 * to a background thread. For SDK 1 ads of four known types, it reports the ad's media extra info
 * and attaches a download listener. All such listeners share the reportedDownloads list, which
 * keeps each app download from being reported more than once until that list is cleared.
 */
package app.ad;

import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.talrobex.ad.launchapp.LaunchAppManager;
import com.talrobex.scan.application.ScanApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import adconfig.AdGroup;
import adconfig.AdSourceId;
import admodel.AdData;
import addata.AdSettings;
import adhost.AdHostCallback;
import adswitch.AdSwitch;
import analytics.AnalyticsTracker;
import analytics.ShareMessage;
import config.AppConfig;
import env.ModeChecker;
import log.Logger;
import prefs.PrefsStore;
import thread.HandlerUtil;
import usage.DayTracker;

public class AdEventHandler implements AdHostCallback {

    @Override
    public boolean isAdAllowed(String adGroup) {
        return AdSwitch.isOpen(adGroup);
    }

    @Override
    public boolean isAdBlocked(String adGroup) {
        return false;
    }

    @Override
    public boolean isAdHidden(String adGroup) {
        return false;
    }

    @Override
    public boolean isAdFree() {
        // True when the user is VIP, on a VIP trial or a paid user. Each check asks
        // AppConfig.getInstance() again.
        return AppConfig.getInstance().isVip() || AppConfig.getInstance().isTrialVip() || AppConfig.getInstance().isPaidUser();
    }

    @Override
    public boolean isAdSuppressed() {
        // Uses the same membership checks as isAdFree plus ScanApplication.isAppReady(), so this
        // can be true for a user who is not ad-free.
        return AppConfig.getInstance().isVip() || AppConfig.getInstance().isTrialVip()
                || AppConfig.getInstance().isPaidUser()
                || ScanApplication.isAppReady();
    }

    @Override
    public boolean isAdEnabled() {
        return true;
    }

    @Override
    public void trackEvent(String eventId, String entry) {
        AnalyticsTracker.getInstance().track(eventId, entry);
    }

    @Override
    public void onAdRequest(AdData adData) {

    }

    @Override
    public void onAdShow(AdData adData) {
        // Records the show hierarchy, then hands price reporting for this ad to the background
        // pool.
        AnalyticsTracker.getInstance().track("hierarchy", adData.getShowHierarchy());
        // The price is stored on a background thread, and the rest of this method does not wait
        // for it.
        HandlerUtil.runInBackground(() -> reportAdPrice(adData));
        // Only SDK 1 ads get extra-info reporting and a download listener; ads from other SDKs
        // stop after the price hand-off.
        if (adData.getSdk() == 1) {
            Object nativeAd = adData.getAdObject();
            // A new listener is made for each shown ad, but every one of them adds to and clears
            // the same reportedDownloads list.
            TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    // Idle, failure, finish and install each clear the whole list, so the next
                    // active download of any app reports again; a pause keeps the list.
                    reportedDownloads.clear();
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // The dedupe key is the app name followed by the total size. For example,
                    // "Foo" with 2048 bytes gives "Foo2048", so repeated progress callbacks for
                    // that download report only once.
                    String info = appName + totalBytes;
                    if (!reportedDownloads.contains(info)) {
                        Map<String, Object> extraData = new HashMap<>();
                        extraData.put("ad_app_name", appName);
                        extraData.put("file_size", totalBytes);
                        extraData.put("sign_id", adData.getSignId());
                        // Sent under the event name ad_data_csj1, together with the ad's sign id.
                        reportExtraData("ad_data_csj1", extraData);
                        reportedDownloads.add(info);
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    reportedDownloads.clear();
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    reportedDownloads.clear();
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    reportedDownloads.clear();
                }
            };

            // Only these four ad types get extra-info reporting and the listener; any other object
            // is left as it is.
            if (nativeAd instanceof TTSplashAd) {
                TTSplashAd ttSplashAd = (TTSplashAd) nativeAd;
                reportExtraInfo(ttSplashAd.getMediaExtraInfo());
                ttSplashAd.setDownloadListener(downloadListener);
            } else if (nativeAd instanceof TTRewardVideoAd) {
                TTRewardVideoAd ttRewardVideoAd = (TTRewardVideoAd) nativeAd;
                reportExtraInfo(ttRewardVideoAd.getMediaExtraInfo());
                ttRewardVideoAd.setDownloadListener(downloadListener);
            } else if (nativeAd instanceof TTFullScreenVideoAd) {
                TTFullScreenVideoAd ttFullScreenVideoAd = (TTFullScreenVideoAd) nativeAd;
                reportExtraInfo(ttFullScreenVideoAd.getMediaExtraInfo());
                ttFullScreenVideoAd.setDownloadListener(downloadListener);
            } else if (nativeAd instanceof TTNativeExpressAd) {
                TTNativeExpressAd ttNativeExpressAd = (TTNativeExpressAd) nativeAd;
                reportExtraInfo(ttNativeExpressAd.getMediaExtraInfo());
                ttNativeExpressAd.setDownloadListener(downloadListener);
            }
        }

    }

    /**
     * Dedupe keys for the download listeners created in onAdShow. As an instance field it is set
     * up at construction, before any show callback.
     */
    public final List<String> reportedDownloads = new ArrayList<>();

    /**
     * Logs every extra-info entry as "key : value," and then sends a fixed set of eleven keys as
     * one JSON string, with keys missing from the map sent as empty strings. Null or empty maps
     * send nothing.
     */
    public final void reportExtraInfo(Map<String, Object> extraData) {
        if (extraData == null || extraData.isEmpty()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : extraData.entrySet()) {
            sb.append(entry.getKey()).append(" : ").append(entry.getValue()).append(",");
        }
        Logger.i("ad_log", "tt ad extra -> " + sb);

        AnalyticsTracker.getInstance().send(new ShareMessage("ad_data_csj", "scan_aismy", true) {
            @Override
            public void fillParams(Map<String, String> params) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("ad_id", getExtraValue("ad_id"));
                    json.put("ad_package_name", getExtraValue("ad_package_name"));
                    json.put("live_room_id", getExtraValue("live_room_id"));
                    json.put("sdk_bidding_type", getExtraValue("sdk_bidding_type"));
                    json.put("pro_type", getExtraValue("pro_type"));
                    json.put("tag_id", getExtraValue("tag_id"));
                    json.put("request_id", getExtraValue("request_id"));
                    json.put("live_interaction_type", getExtraValue("live_interaction_type"));
                    json.put("creative_id", getExtraValue("creative_id"));
                    json.put("lurl", getExtraValue("lurl"));
                    json.put("nurl", getExtraValue("nurl"));
                    // The whole JSON object goes in as one string under a single parameter name.
                    params.put("ex_ary[value]", json.toString());
                    super.fillParams(params);
                } catch (Exception e) {
                    // ignore error
                    super.fillParams(params);
                }
            }

            // Maps null to an empty string because JSONObject.put with a null value removes the
            // key, which would drop it from the payload.
            public final Object getExtraValue(String key) {
                Object value = extraData.get(key);
                if (value == null) {
                    value = "";
                }
                return value;
            }
        });
    }

    @Override
    public void onAdClick(AdData adData) {
        // Only the click hierarchy is tracked; clicks trigger no price or download work.
        AnalyticsTracker.getInstance().track("hierarchy", adData.getClickHierarchy());
    }

    @Override
    public void onAdClose(AdData adData) {

    }

    @Override
    public void onExit(boolean isExit) {
        // Only a real exit resets the launch-app manager; the new-day check below runs either way.
        if (isExit) {
            LaunchAppManager.getInstance().reset();
        }
        DayTracker tracker = DayTracker.getInstance();
        // The install time defaults to -1 when it was never stored, the same key and default that
        // getInstalledTime reads.
        if (tracker.isNewDay(PrefsStore.getLong("indtalled_time", -1L))) {
            tracker.setNewDay(true);
        }
    }

    @Override
    public List<AdSourceId> getAdSourceIds(String adGroup) {
        // getAdIds matches type keys such as "feed" or "splash"; any other string gives an empty
        // list.
        return AdConfig.getAdIds(adGroup);
    }

    /**
     * Picks primary or secondary mode and, only when that mode's price flag is on, passes a
     * one-entry map from SDK to eCPM. For example, SDK 2 with eCPM 150 gives {2: 150}. With the
     * flag off, nothing is stored.
     */
    public static void reportAdPrice(AdData adData) {
        if (ModeChecker.isPrimaryMode()) {
            if (AdSettings.getInstance().isPrimaryPriceEnabled()) {
                SparseArray<Integer> price = new SparseArray<>();
                price.put(adData.getSdk(), adData.getEcpm());
                AdSettings.getInstance().setPrimaryPrices(price);
            }
        } else {
            if (AdSettings.getInstance().isSecondaryPriceEnabled()) {
                SparseArray<Integer> price = new SparseArray<>();
                price.put(adData.getSdk(), adData.getEcpm());
                AdSettings.getInstance().setSecondaryPrices(price);
            }
        }
    }

    @Override
    public JSONObject getLocalConfig() {
        // This and the four config getters below all return null, so the host gets no JSON config
        // from this callback.
        return null;
    }

    @Override
    public JSONObject getGlobalConfig() {
        return null;
    }

    @Override
    public JSONObject getNetworkConfig() {
        return null;
    }

    @Override
    public JSONObject getStrategyConfig() {
        return null;
    }

    @Override
    public JSONObject getOverrideConfig() {
        return null;
    }


    /**
     * Copies every entry into one JSON object, so unlike reportExtraInfo it sends whatever keys
     * the caller supplies. An entry with a null value is dropped by JSONObject.put. Null or empty
     * maps send nothing.
     */
    public final void reportExtraData(String logEvent, Map<String, Object> extraData) {
        if (extraData == null || extraData.isEmpty()) {
            return;
        }
        AnalyticsTracker.getInstance().send(new ShareMessage(logEvent, "scan_aismy", true) {
            @Override
            public void fillParams(Map<String, String> params) {
                try {
                    JSONObject json = new JSONObject();
                    for (Map.Entry<String, Object> entry : extraData.entrySet()) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                    params.put("ex_ary[value]", json.toString());
                    super.fillParams(params);
                } catch (Exception e) {
                    // ignore error
                    super.fillParams(params);
                }
            }
        });
    }

    @Override
    public Map<String, AdGroup> getAdGroups() {
        return AdConfig.getAdGroups();
    }

    @Override
    public long getInstalledTime() {
        // -1 when no install time was stored.
        return PrefsStore.getLong("indtalled_time", -1L);
    }

    @Override
    public void onAdCountChanged(int count) {
    }
}
