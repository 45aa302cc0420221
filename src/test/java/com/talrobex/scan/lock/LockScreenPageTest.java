/*
 * Tests the lock-screen page: a screen-off broadcast opens BaseLockActivity only after consent is
 * given through AppInitializer.initDaemon(true), and the page shows AppConfig's lock text when
 * enabled. It finishes on a vertical swipe or fling but not on a sideways drag or the back key,
 * and its window shows over the keyguard. LockScreenManager is a singleton, so setUp re-enables
 * the lock text and tearDown clears the controller registered under "lock_screen_key", keeping
 * state from reaching the next test. `drag` builds each touch stream with MotionEvent.obtain and
 * dispatches it straight to the activity.
 */
package com.talrobex.scan.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.init.AppInitializer;
import config.AppConfig;
import lockscreen.LockScreenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class LockScreenPageTest {
    @Before
    public void setUp() {
        // One test turns the text off, so it is switched back on before each test.
        LockScreenManager.getInstance().setLockTextEnabled(true);
    }

    /** The screen goes off; gives the page this opens, if any. */
    private static Intent screenOff() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling lets the screen-off receiver run before the started activity is read from the
        // application.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Consent is given, as the splash gives it, and then the screen goes off. */
    private static Intent consentAndScreenOff() {
        AppInitializer.initDaemon(true);
        return screenOff();
    }

    @Test
    public void onlyAfterConsentAScreenOffOpensTheLockPageWhichASwipeCloses() {
        // Before consent, screen-off opens nothing.
        assertNull(screenOff());
        Intent opened = consentAndScreenOff();
        assertEquals(BaseLockActivity.class.getName(), opened.getComponent().getClassName());
        // The page is built from the very intent that screen-off produced.
        BaseLockActivity page = Robolectric.buildActivity(BaseLockActivity.class, opened).setup().get();
        assertEquals(AppConfig.getInstance().getLockText(), page.binding.tvLockText.getText().toString());
        drag(page, 0, 200, 1, 100, false);
        assertTrue(page.isFinishing());
    }

    @After
    public void tearDown() {
        // Leaves no ad controller registered for the next test.
        LockScreenManager.getInstance().registerAdController("lock_screen_key", null);
    }

    @Test
    public void withoutAnAdControllerThePageFinishesAtOnce() {
        ActivityController<BaseLockActivity> controller = Robolectric.buildActivity(BaseLockActivity.class).setup();
        // Built with no controller registered, the page finishes during setup; destroy then ends
        // its lifecycle.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void theLockTextShowsOnlyWhenEnabled() {
        consentAndScreenOff();
        // After consent the page stays open even when built without the screen-off intent.
        BaseLockActivity shown = Robolectric.buildActivity(BaseLockActivity.class).setup().get();
        assertFalse(shown.isFinishing());
        assertEquals(AppConfig.getInstance().getLockText(), shown.binding.tvLockText.getText().toString());

        LockScreenManager.getInstance().setLockTextEnabled(false);
        BaseLockActivity hidden = Robolectric.buildActivity(BaseLockActivity.class).setup().get();
        // With the text disabled, the view is left empty.
        assertEquals("", hidden.binding.tvLockText.getText().toString());
    }

    @Test
    public void aVerticalScrollOrFlingClosesThePageASidewaysDragDoesNot() {
        consentAndScreenOff();
        BaseLockActivity sideways = Robolectric.buildActivity(BaseLockActivity.class).setup().get();
        // A 200 px sideways drag, released after 15 ms, leaves the page open.
        drag(sideways, 200, 0, 3, 15, true);
        assertFalse(sideways.isFinishing());

        // One 200 px move is a scroll step over 60 px; it closes before any release.
        BaseLockActivity scrolled = Robolectric.buildActivity(BaseLockActivity.class).setup().get();
        drag(scrolled, 0, 200, 1, 100, false);
        assertTrue(scrolled.isFinishing());

        // Three 20 px steps scroll under the threshold; released after 15 ms they are a fast fling.
        BaseLockActivity flung = Robolectric.buildActivity(BaseLockActivity.class).setup().get();
        drag(flung, 0, 60, 3, 15, false);
        assertFalse(flung.isFinishing());
        // The second call starts a new gesture with its own down event at (100, 100); 60 px over
        // 15 ms is 4 px per ms.
        drag(flung, 0, 60, 3, 15, true);
        assertTrue(flung.isFinishing());
    }

    @Test
    public void backDoesNotCloseThePage() {
        consentAndScreenOff();
        BaseLockActivity activity = Robolectric.buildActivity(BaseLockActivity.class).setup().get();
        // Both halves of the back press are sent, since some handling reacts only to the key going
        // up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theWindowShowsOverTheLockScreen() {
        consentAndScreenOff();
        BaseLockActivity activity = Robolectric.buildActivity(BaseLockActivity.class).setup().get();
        int flags = activity.getWindow().getAttributes().flags;
        // All three window flags and the activity's show-when-locked state must be set.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(shadowOf(activity).getShowWhenLocked());
    }

    /**
     * Presses at (100, 100) and moves by (dx, dy) in equal steps over {@code ms}; with release, lets
     * go at the end.
     */
    private static void drag(BaseLockActivity activity, float dx, float dy, int steps, long ms, boolean release) {
        // Event times are offsets from this down time, so the speed a handler sees follows from
        // ms.
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= steps; i++) {
            // Step i lands i/steps of the way: dy 60, steps 3, ms 15 gives y 120, 140, 160 at +5,
            // +10, +15 ms.
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + ms * i / steps, MotionEvent.ACTION_MOVE,
                    100 + dx * i / steps, 100 + dy * i / steps, 0));
        }
        if (release) {
            // The release is at the last move's point and time, so it adds no distance or delay.
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        }
    }
}
