/*
 * Runs the start-up path under Robolectric: the privacy dialog on SplashActivity, stored consent,
 * the keep-alive service start, the splash ad and the hand-off to MainActivity, plus the
 * foreground notification AppService posts. Loading runs on a real background thread, so
 * `waitForAdLoad` mixes real sleeps with looper idling until the page's rootView becomes visible.
 * `findText` searches the view tree for an exact label, and `nextStartedActivity` pops the class
 * name of the next started activity, or null. Consent, the ad host and the service-start guard are
 * shared static state that each test sets up itself.
 */
package com.talrobex.scan.business.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.application.ScanApplication;
import com.talrobex.scan.business.home.MainActivity;
import com.talrobex.scan.business.notification.AppService;

import adcore.AdRuntime;
import app.ad.AdEventHandler;
import app.runtime.ServiceStarter;
import prefs.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Start: application, privacy consent, splash ad and the way on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The test application, used to read started services and to reach system services.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the keep-alive services start once a process; every test is a new start
        ServiceStarter.lastPid = -1;
    }

    private static void idle() {
        // Runs only the tasks already due; the clock does not move, so delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the loading bar run (real time on its thread) until the splash ad is asked for. */
    private static void waitForAdLoad(SplashActivity activity) throws InterruptedException {
        // At most 200 rounds of 20 ms real sleep, about 4 s of wall time, each advancing the
        // looper clock by 500 ms. It does not fail on running out; the assertions that follow
        // catch a page that never showed.
        for (int i = 0; i < 200 && (activity.rootView.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(20);
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Runs whatever the last round posted.
        idle();
    }

    /**
     * Returns the first view, depth-first, whose text equals the given string exactly, or null
     * when none does.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String nextStartedActivity(SplashActivity activity) {
        // Null means the page has not navigated yet, which several tests assert.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void agreeStoresConsentShowsTheSplashAdAndItsSkipLeadsToMain() throws Exception {
        // The ad host must be AdEventHandler for the analytics lines checked below to be logged.
        assertTrue(app instanceof ScanApplication);
        assertTrue(AdRuntime.getInstance().getHost() instanceof AdEventHandler);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A fresh start has no stored consent, so the privacy dialog with its agree button is on
        // screen.
        assertFalse(ScanApplication.isPrivacyAccepted());

        activity.findViewById(R.id.btn_agree).performClick();
        assertTrue(ScanApplication.isPrivacyAccepted());
        // consent starts the keep-alive notification service and push registration
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        waitForAdLoad(activity);
        // The first route's skip view is kept so it can still be clicked after the container's
        // content changes.
        View skip = findText(activity.adContainer, "跳过");
        assertTrue(findText(activity.adContainer, "广告") != null);
        // Once the ad shows, the loading layout has been removed from the tree.
        assertNull(activity.loadingBinding.getRoot().getParent());
        // the GDT loader's splash reached the app's host callbacks and the page's show listener
        String events = ShadowLog.getLogsForTag("AnalyticsTracker").toString();
        assertTrue(events, events.contains("hierarchy : app_start_splash_splash_2_show"));
        assertTrue(events, events.contains("splash_ad : app_start_splash_show_gdt_splash"));
        assertNull(nextStartedActivity(activity));

        // skipping the first route's ad shows the second route's, whose skip leads on
        skip.performClick();
        idle();
        // The first skip does not navigate; a fresh search below finds the second ad's own skip
        // label.
        assertNull(nextStartedActivity(activity));
        findText(activity.adContainer, "跳过").performClick();
        idle();
        assertEquals(MainActivity.class.getName(), nextStartedActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withConsentStoredAndNoSplashPlacementTheTimeoutLeadsToMain() throws Exception {
        // Storing consent code 1 before launch makes the page skip the privacy dialog, which the
        // missing agree button confirms.
        PrefsStore.putInt("sp_accept_lds_privacy_code", 1, "app");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(activity.findViewById(R.id.btn_agree));
        // With the ad host cleared after setup, the test relies on the timeout alone to move on.
        AdRuntime.getInstance().setHost(null);
        waitForAdLoad(activity);
        assertNull(nextStartedActivity(activity));

        // Two more simulated seconds reach the timeout, which starts MainActivity and finishes the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStartedActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeShowsTheRetainPageWhoseExitFinishesWithoutConsent() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Disagreeing swaps in the retain page, identified by its title text.
        activity.findViewById(R.id.btn_disagree).performClick();
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals(activity.getString(R.string.privacy_retain_title), title.getText().toString());

        // Exiting finishes the page with no consent stored and nothing started.
        activity.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(ScanApplication.isPrivacyAccepted());
        assertNull(nextStartedActivity(activity));
    }

    @Test
    public void retainAgreeStoresConsentAndStartsTheSplash() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        activity.findViewById(R.id.btn_disagree).performClick();
        // Scoping to btn_exit's parent picks the retain page's agree button rather than another
        // view with the same id.
        View retain = (View) activity.findViewById(R.id.btn_exit).getParent();

        retain.findViewById(R.id.btn_agree).performClick();
        assertTrue(ScanApplication.isPrivacyAccepted());
        // The retain page's container is hidden and the loading layout is attached, so the splash
        // load has begun.
        assertEquals(View.GONE, ((View) retain.getParent()).getVisibility());
        assertFalse(activity.isFinishing());
        assertTrue(activity.loadingBinding.getRoot().isAttachedToWindow());
        // the loading bar's thread must find the page gone, not lead a later test on
        controller.pause().stop().destroy();
    }

    @Test
    public void appServiceKeepsItsNotificationOnTheChannelItCreates() {
        // Only onCreate is run; the notification checked below is posted by then.
        AppService service = Robolectric.buildService(AppService.class).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("lds_permanent_channel", notification.getChannelId());
        // FLAG_ONGOING_EVENT marks the notification as one the user cannot dismiss.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id used by the notification must exist in NotificationManager with the name
        // from resources.
        assertEquals(app.getString(R.string.permanenl_channel_name),
                manager.getNotificationChannel("lds_permanent_channel").getName().toString());
    }
}
