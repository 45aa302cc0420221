/*
 * Runs RewardVideoAdHelper against a plain resumed AppCompatActivity, where ads appear as dialogs.
 * events records the show and close callbacks in order. closeShownAd plays the user's part by
 * tapping the × in the top dialog, then idles the looper so the close work runs.
 */
package app.ad.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The reward helper over the ad-service stand-in, GdtAdLoader and the app's host callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup takes the activity to resumed, so the helper works with a live host.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the close control of the ad on top of the screen. */
    private static void closeShownAd() {
        // The last dialog still showing counts as the top one. An ad must be showing; otherwise
        // dialog stays null and the lookup below throws.
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                dialog = shown;
            }
        }
        ArrayList<View> close = new ArrayList<>();
        // findViewsWithText also matches texts that contain ×, and the first match is tapped.
        dialog.getWindow().getDecorView().findViewsWithText(close, "×", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        idle();
    }

    @Test
    public void rewardAdRewardsThenClosesAndEachAdClosesOnce() {
        RewardVideoAdHelper helper = new RewardVideoAdHelper(activity, "image_recognition_unlock_reward", true);
        List<String> events = new ArrayList<>();
        // Java lambdas for Kotlin function types must return Unit.INSTANCE.
        helper.setOnShow(ad -> { events.add("show"); return Unit.INSTANCE; });
        helper.setOnClosed((ad, rewarded, more) -> { events.add("close " + rewarded); return Unit.INSTANCE; });

        // Loading runs through posted work, so the looper is idled before asserting; by then the
        // first ad has shown and granted its reward.
        helper.load();
        idle();
        assertTrue(helper.isRewarded());
        assertEquals(List.of("show"), events);

        // The second route's ad follows the first one's close, once.
        closeShownAd();
        closeShownAd();
        // Exactly two shows and two closes, each rewarded; the second close brings no third ad.
        assertEquals(List.of("show", "close true", "show", "close true"), events);
    }
}
