package app.ad.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import adconfig.AdGroup;
import adconfig.AdSourceId;
import adcore.AdRuntime;
import adhost.AdHostCallback;
import admodel.AdData;
import appcontext.AppContext;
import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The interstitial and reward helpers over the ad-service stand-in and GdtAdLoader. */
@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {
    private AppCompatActivity activity;

    /** The app's host callbacks (AdEventHandler) are not in the build yet: one placement each. */
    private static AdHostCallback host(String adPos, String adType) {
        return new AdHostCallback() {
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
            public List<AdSourceId> getAdSourceIds(String type) {
                return List.of(new AdSourceId(2, "gdt_" + type));
            }
            public JSONObject getLocalConfig() { return null; }
            public JSONObject getGlobalConfig() { return null; }
            public JSONObject getNetworkConfig() { return null; }
            public JSONObject getStrategyConfig() { return null; }
            public JSONObject getOverrideConfig() { return null; }
            public Map<String, AdGroup> getAdGroups() {
                return Collections.singletonMap(adPos, new AdGroup(0, List.of(new AdGroup.Entry(adType, 1)), 0));
            }
            public long getInstalledTime() { return 0; }
            public void onAdCountChanged(int count) { }
        };
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the close control of the ad on top of the screen. */
    private static void closeShownAd() {
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                dialog = shown;
            }
        }
        ArrayList<View> close = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(close, "×", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        idle();
    }

    @Test
    public void rewardAdRewardsThenClosesAndEachAdClosesOnce() {
        AdRuntime.getInstance().setHost(host("image_recognition_unlock_reward", "reward_video"));
        RewardVideoAdHelper helper = new RewardVideoAdHelper(activity, "image_recognition_unlock_reward", true);
        List<String> events = new ArrayList<>();
        helper.setOnShow(ad -> { events.add("show"); return Unit.INSTANCE; });
        helper.setOnClosed((ad, rewarded, more) -> { events.add("close " + rewarded); return Unit.INSTANCE; });

        helper.load();
        idle();
        assertTrue(helper.isRewarded());
        assertEquals(List.of("show"), events);

        // The second route's ad follows the first one's close, once.
        closeShownAd();
        closeShownAd();
        assertEquals(List.of("show", "close true", "show", "close true"), events);
    }

    @Test
    public void exitInterstitialShowsOnAskingAndItsCloseEndsThePage() {
        AdRuntime.getInstance().setHost(host("main_exit_interstitial", "interstitial"));
        InterstitialAdHelper helper = new InterstitialAdHelper(activity, "main_exit_interstitial", false, "mainExitAd");
        List<String> events = new ArrayList<>();
        helper.setOnShow((ad, first) -> { events.add("show " + first); return Unit.INSTANCE; });
        helper.setOnDismiss(() -> { events.add("dismiss"); return Unit.INSTANCE; });

        helper.load();
        idle();
        assertTrue(events.isEmpty());
        assertTrue(helper.tryShow());
        idle();
        assertEquals(List.of("show true", "show false"), events);

        closeShownAd();
        closeShownAd();
        assertEquals(List.of("show true", "show false", "dismiss"), events);
    }
}
