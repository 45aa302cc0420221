package com.talrobex.scan.business.home;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adconfig.AdGroup;
import adconfig.AdSourceId;
import adcore.AdRuntime;
import adhost.AdHostCallback;
import admodel.AdData;
import org.json.JSONObject;

/** TEMP host until AdEventHandler is in the build. */
final class MainScreenAds {
    static void install() {
        installWithout("");
    }

    static void installWithout(String missing) {
        Map<String, AdGroup> groups = new HashMap<>();
        String[][] placements = {{"main_exit_interstitial", "interstitial"}, {"tab_switch_interstitial", "interstitial"},
                {"image_recognition_feed", "feed"}, {"scan_count_spanner_feed", "feed"}, {"meitu_camera_feed", "feed"}};
        for (String[] p : placements) {
            if (!p[0].equals(missing)) {
                groups.put(p[0], new AdGroup(0, List.of(new AdGroup.Entry(p[1], 1)), 0));
            }
        }
        AdRuntime.getInstance().setHost(new AdHostCallback() {
            public boolean isAdAllowed(String adGroup) { return true; }
            public boolean isAdBlocked(String adGroup) { return false; }
            public boolean isAdHidden(String adGroup) { return false; }
            public boolean isAdFree() { return false; }
            public boolean isAdSuppressed() { return false; }
            public boolean isAdEnabled() { return true; }
            public void trackEvent(String eventId, String entry) { }
            public void onAdRequest(AdData adData) { }
            public void onAdShow(AdData adData) { }
            public void onAdClick(AdData adData) { }
            public void onAdClose(AdData adData) { }
            public void onExit(boolean isExit) { }
            public List<AdSourceId> getAdSourceIds(String type) { return List.of(new AdSourceId(2, "gdt_" + type)); }
            public JSONObject getLocalConfig() { return null; }
            public JSONObject getGlobalConfig() { return null; }
            public JSONObject getNetworkConfig() { return null; }
            public JSONObject getStrategyConfig() { return null; }
            public JSONObject getOverrideConfig() { return null; }
            public Map<String, AdGroup> getAdGroups() { return groups; }
            public long getInstalledTime() { return 0; }
            public void onAdCountChanged(int count) { }
        });
    }
}
