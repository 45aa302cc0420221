/*
 * Builds and caches the table that maps each ad placement name to an AdGroup, and maps each
 * ad-type key used in those groups to its list of per-SDK source ids. getAdGroups fills a static
 * map on its first call and returns that same map afterwards. The type keys it puts in each
 * AdGroup.Entry are exactly the seven keys getAdIds switches on, so a key added to one method
 * needs a matching case in the other. AdEventHandler reaches both methods through its getAdGroups
 * and getAdSourceIds callbacks.
 */
package app.ad;

import android.text.TextUtils;

import com.talrobex.scan.application.ScanApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adconfig.AdGroup;
import adconfig.AdSourceId;

public class AdConfig {

    /**
     * Fixed when the class loads: 1 on the test channel and 0 otherwise. It is passed as the first
     * argument to every AdGroup built below.
     */
    public static final int debugFlag = ScanApplication.isTestChannel() ? 1 : 0;
    /**
     * Cache for getAdGroups, where null means not yet built. Because the field is public, anything
     * that assigns it changes what getAdGroups returns next.
     */
    public static Map<String, AdGroup> adGroups = null;

    /**
     * The first call builds 17 placements (4 feed, 1 result feed, 1 general, 7 interstitial, 3
     * reward and 1 splash). Later calls return the cached map untouched.
     */
    public static Map<String, AdGroup> getAdGroups() {
        if (adGroups != null) {
            return adGroups;
        }
        // Capacity 8 is only the starting size; the map grows to hold all 17 names.
        adGroups = new HashMap<>(8);
        String[] feedGroup = {"image_recognition_feed", "history_top_feed", "scan_count_spanner_feed", "meitu_camera_feed"};
        String[] feedResultGroup = {"image_recognition_result_feed"};
        String[] generalGroup = {"general_post_ad"};
        String[] interstitialGroup = {"tab_switch_interstitial", "main_exit_interstitial", "image_recognition_exit_interstitial", "scan_count_exit_interstitial", "image_to_word_exit_interstitial", "image_to_excel_exit_interstitial", "meitu_exit_interstitial"};
        String[] rewardGroup = {"image_recognition_unlock_reward", "image_count_unlock_reward", "meitu_unlock_reward"};
        String[] splashGroup = {"app_start_splash"};

        // Each placement gets its own entry list, holding one type key with the value 1 and a last
        // AdGroup argument of 0. A name listed in two arrays would keep only the group put last.
        for (String name : feedGroup) {
            ArrayList<AdGroup.Entry> entries = new ArrayList<>();
            entries.add(new AdGroup.Entry("feed", 1));
            adGroups.put(name, new AdGroup(debugFlag, entries, 0));
        }
        for (String name : feedResultGroup) {
            ArrayList<AdGroup.Entry> entries = new ArrayList<>();
            entries.add(new AdGroup.Entry("small_feed", 1));
            adGroups.put(name, new AdGroup(debugFlag, entries, 0));
        }
        // The only placement with two entries, one for each full-screen type key.
        for (String name : generalGroup) {
            ArrayList<AdGroup.Entry> entries = new ArrayList<>();
            entries.add(new AdGroup.Entry("full_screen_video_ad", 1));
            entries.add(new AdGroup.Entry("full_screen_interstitial", 1));
            adGroups.put(name, new AdGroup(debugFlag, entries, 0));
        }
        for (String name : interstitialGroup) {
            ArrayList<AdGroup.Entry> entries = new ArrayList<>();
            entries.add(new AdGroup.Entry("interstitial", 1));
            adGroups.put(name, new AdGroup(debugFlag, entries, 0));
        }
        for (String name : rewardGroup) {
            ArrayList<AdGroup.Entry> entries = new ArrayList<>();
            entries.add(new AdGroup.Entry("reward_video", 1));
            adGroups.put(name, new AdGroup(debugFlag, entries, 0));
        }
        for (String name : splashGroup) {
            ArrayList<AdGroup.Entry> entries = new ArrayList<>();
            entries.add(new AdGroup.Entry("splash", 1));
            adGroups.put(name, new AdGroup(debugFlag, entries, 0));
        }
        return adGroups;
    }

    /**
     * Returns a new list on each call, with one AdSourceId per SDK source in the order 1, 2, 4.
     * For example, "splash" yields three entries, for sources 1, 2 and 4.
     */
    public static List<AdSourceId> getAdIds(String key) {
        List<AdSourceId> list = new ArrayList<>();
        // Null or empty keys return the empty list before the switch, which would throw on a null
        // string.
        if (TextUtils.isEmpty(key)) {
            return list;
        }
        String anzhiAdId = "";
        String gdtAdId = "";
        String toutiaoAdId = "";
        switch (key) {
            // Adds only two entries, for sources 1 and 4, with no source 2 entry.
            case "full_screen_video_ad":
                toutiaoAdId = "";
                list.add(new AdSourceId(1, toutiaoAdId));
                list.add(new AdSourceId(4, anzhiAdId));
                break;
            case "full_screen_interstitial":
                toutiaoAdId = "YOUR_TOUTIAO_FULL_SCREEN_INTERSTITIAL_AD_ID";
                gdtAdId = "YOUR_GDT_FULL_SCREEN_INTERSTITIAL_AD_ID";
                anzhiAdId = "YOUR_ANZHI_INTERSTITIAL_AD_ID";
                list.add(new AdSourceId(1, toutiaoAdId));
                list.add(new AdSourceId(2, gdtAdId));
                list.add(new AdSourceId(4, anzhiAdId));
                break;
            case "reward_video":
                toutiaoAdId = "YOUR_TOUTIAO_REWARD_VIDEO_AD_ID";
                gdtAdId = "YOUR_GDT_REWARD_VIDEO_AD_ID";
                anzhiAdId = "YOUR_ANZHI_REWARD_VIDEO_AD_ID";
                list.add(new AdSourceId(1, toutiaoAdId));
                list.add(new AdSourceId(2, gdtAdId));
                list.add(new AdSourceId(4, anzhiAdId));
                break;
            case "interstitial":
                toutiaoAdId = "YOUR_TOUTIAO_INTERSTITIAL_AD_ID";
                gdtAdId = "YOUR_GDT_INTERSTITIAL_AD_ID";
                anzhiAdId = "YOUR_ANZHI_INTERSTITIAL_AD_ID";
                list.add(new AdSourceId(1, toutiaoAdId));
                list.add(new AdSourceId(2, gdtAdId));
                list.add(new AdSourceId(4, anzhiAdId));
                break;
            case "small_feed":
                toutiaoAdId = "YOUR_TOUTIAO_SMALL_FEED_AD_ID";
                gdtAdId = "YOUR_GDT_SMALL_FEED_AD_ID";
                anzhiAdId = "YOUR_ANZHI_SMALL_FEED_AD_ID";
                list.add(new AdSourceId(1, toutiaoAdId));
                list.add(new AdSourceId(2, gdtAdId));
                list.add(new AdSourceId(4, anzhiAdId));
                break;
            case "feed":
                toutiaoAdId = "YOUR_TOUTIAO_FEED_AD_ID";
                gdtAdId = "YOUR_GDT_FEED_AD_ID";
                anzhiAdId = "YOUR_ANZHI_FEED_AD_ID";
                list.add(new AdSourceId(1, toutiaoAdId));
                list.add(new AdSourceId(2, gdtAdId));
                list.add(new AdSourceId(4, anzhiAdId));
                break;
            case "splash":
                toutiaoAdId = "YOUR_TOUTIAO_SPLASH_AD_ID";
                gdtAdId = "YOUR_GDT_SPLASH_AD_ID";
                anzhiAdId = "YOUR_ANZHI_SPLASH_AD_ID";
                list.add(new AdSourceId(1, toutiaoAdId));
                list.add(new AdSourceId(2, gdtAdId));
                list.add(new AdSourceId(4, anzhiAdId));
                break;
        }
        // A key with no case, such as a placement name instead of a type key, matches nothing and
        // leaves the list empty.
        return list;
    }

}
