/*
 * Tests the main screen under Robolectric: its tabs, the title bar's history and settings buttons,
 * the identify grid and AI meitu entries, camera permission handling, and the exit and tab-switch
 * ads served through the app's ad host. Navigation is checked by taking the next started intent
 * from the application shadow and mapping its component to a class. Ad settings arrive through
 * AdConfig.applyConfig or the AdConfigHolder fields, which setUp nulls so that every test starts
 * without a count menu or app config. Taps wait one second first, so the shared double-tap guard
 * never drops them. Dialogs are found by scanning the shown dialogs for the last one still
 * showing.
 */
package com.talrobex.scan.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.scan.business.home.fragment.IdentifyFragment;

import com.talrobex.scan.business.camera.GeneralCameraActivity;
import com.talrobex.scan.business.camera.GeneralCameraToOcrTest;
import com.talrobex.scan.business.camera.IDSizeChooseActivity;
import com.talrobex.scan.business.camera.MeiTuCameraActivity;
import com.talrobex.scan.business.camera.history.HistoryActivity;
import com.talrobex.scan.business.camera.history.ScanCountHistoryActivity;
import com.talrobex.scan.business.camera.qrscan.QrCodeScanActivity;
import com.talrobex.scan.business.setting.SettingActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ad.AdConfigHolder;
import adconfig.AdGroup;
import adcore.AdConfig;
import adcore.AdRuntime;
import app.ad.AdEventHandler;
import app.dialog.OpenSettingDialog;
import app.dialog.RequestPermissionDialog;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import recognition.ImageSelectionStore;
import recognition.RecognitionStore;
import recognition.RecognitionType;

/** The main screen, its tabs, title bar, exit and tab-switch ads, through the app's host ad callbacks. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These static fields would otherwise carry one test's config into the next start.
        AdConfigHolder.countMenu = null;
        AdConfigHolder.appConfig = null;
        // The double-tap guard's last tap outlives a test, whose clock starts anew.
        GeneralCameraToOcrTest.resetTapGuard();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // One idle after setup lets the lists lay out their rows before the tests search for
        // texts.
        idle();
    }

    private static void idle() {
        // Past a frame, so that lists lay out their new rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static List<View> viewsWithText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Taps as a person would, past the double-tap guard's window. */
    private static void tap(View view) {
        // Moves the clock one second on, well past the guard's window, before the click.
        SystemClock.sleep(1000);
        view.performClick();
        idle();
    }

    /** The view with the text, or the nearest one around it that takes taps (a list row). */
    private View withText(String text) {
        View view = viewsWithText(activity.getWindow().getDecorView(), text).get(0);
        // Walks up the parents until one has a click listener. It stops at the top view when the
        // next parent is not a View, so a view with no clickable ancestor returns the root.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void tapText(String text) {
        tap(withText(text));
    }

    private Class<?> nextStarted() {
        // Each call removes the intent it returns, so successive calls see successive starts; null
        // means nothing was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // Turns the component's class name into a Class so it can be compared directly; a name
            // that does not load fails the test.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Dialog topDialog() {
        Dialog top = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs already dismissed, so the last one still showing
            // is taken as the top one.
            if (shown.isShowing()) {
                top = shown;
            }
        }
        return top;
    }

    private static void closeTopAd() {
        // Close buttons are found by their "×" text, and the first one in the top dialog is
        // tapped.
        viewsWithText(topDialog().getWindow().getDecorView(), "×").get(0).performClick();
        idle();
    }

    @Test
    public void withoutCountMenuTwoTabsAndTheTitleBarOpensHistoryAndSettings() {
        start();
        // Without a count menu only the two fixed tabs exist.
        assertEquals(2, activity.getBinding().tabLayout.getTabCount());
        assertFalse(viewsWithText(activity.getBinding().tabLayout, "拍照识别").isEmpty());
        assertFalse(viewsWithText(activity.getBinding().tabLayout, "AI美图").isEmpty());

        activity.getBinding().headerView.binding.btnHistory.performClick();
        assertEquals(HistoryActivity.class, nextStarted());
        activity.getBinding().headerView.binding.btnSetting.performClick();
        assertEquals(SettingActivity.class, nextStarted());
    }

    @Test
    public void savedCountMenuAddsTheScanCountTabWhoseCountOpensTheCamera() throws JSONException {
        // The config lists one known type and one unknown type, and only the known type becomes a
        // count row.
        AdConfig.getInstance().applyConfig(new JSONObject("{\"countMenu\":{\"results\":[{\"type\":\"COUNT_STEEL_BAR\"},{\"type\":\"BOGUS\"}]}}"));
        // A later start reads the menu the config saved.
        AdConfigHolder.countMenu = null;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        start();
        // The scan-count tab is the third tab and sits at index 1, which the next lines select.
        assertEquals(3, activity.getBinding().tabLayout.getTabCount());

        activity.getBinding().tabLayout.getTabAt(1).select();
        idle();
        // On the scan-count tab the history button opens the scan-count history.
        activity.getBinding().headerView.binding.btnHistory.performClick();
        assertEquals(ScanCountHistoryActivity.class, nextStarted());

        // The title row, one count for the known type and the feed ad on top.
        View countRow = withText("钢筋计数");
        RecyclerView list = (RecyclerView) countRow.getParent();
        // Three rows: the title, one count row for COUNT_STEEL_BAR and the feed ad; the unknown
        // type adds none.
        assertEquals(3, list.getAdapter().getItemCount());
        tap(countRow);
        assertEquals(GeneralCameraActivity.class, nextStarted());
        assertEquals(RecognitionType.COUNT_STEEL_BAR, RecognitionStore.INSTANCE.getCurrentType());

        // The feed ad's close takes its row away.
        viewsWithText(list, "×").get(0).performClick();
        idle();
        // Closing the ad removes its row, taking the count from 3 to 2.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void identifyGridOpensTheCameraOrTheQrScannerAndShowsTheFeedAdUntilClosed() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        start();
        tapText("文字识别");
        assertEquals(GeneralCameraActivity.class, nextStarted());
        assertEquals(RecognitionType.TEXT_RECOGNITION, RecognitionStore.INSTANCE.getCurrentType());

        RecognitionStore.INSTANCE.setCurrentType(RecognitionType.NONE);
        tapText("二维码识别");
        assertEquals(QrCodeScanActivity.class, nextStarted());
        // QR scans are not recorded as a recognition.
        assertEquals(RecognitionType.NONE, RecognitionStore.INSTANCE.getCurrentType());

        RecyclerView grid = activity.findViewById(com.scan.app.R.id.recycler_view);
        // Eleven items: ten entries plus the feed ad, which is last at index 10.
        assertEquals(11, grid.getAdapter().getItemCount());
        // Scrolling to the last position binds the ad row, so its close view exists to be found.
        grid.scrollToPosition(10);
        idle();
        viewsWithText(grid, "×").get(0).performClick();
        idle();
        assertEquals(10, grid.getAdapter().getItemCount());
    }

    @Test
    public void withoutCameraPermissionTheAppExplainsAndAGrantOpensTheCamera() {
        start();
        tapText("动物识别");
        // The system's prompt, not yet the camera.
        assertNull(shadowOf(app).getNextStartedActivity().getComponent());
        // The app's explanation dialog is shown alongside the request.
        assertTrue(topDialog() instanceof RequestPermissionDialog);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // No system answers in a test, so the callback is called directly; the grant is made first
        // so that any recheck agrees.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // The explanation dialog is gone once the request has been answered.
        assertNull(topDialog());
        assertEquals(GeneralCameraActivity.class, nextStarted());
        assertEquals(RecognitionType.ANIMAL_RECOGNITION, RecognitionStore.INSTANCE.getCurrentType());
    }

    /** Answers the system's camera prompt with a refusal; [askAgain]: the system would ask again. */
    private void refuseCamera(boolean askAgain) {
        // Setting the rationale to true means the system may ask again, so no settings dialog
        // should follow the refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, askAgain);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
    }

    @Test
    public void aRefusalTheSystemWillNotAskAgainOffersTheSettingsPageOnBothTabs() {
        start();
        tapText("动物识别");
        // After a refusal the system may repeat, no dialog remains.
        refuseCamera(true);
        assertNull(topDialog());

        // Setting it to false before the tap as well keeps the rationale false for the whole
        // second attempt.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        tapText("动物识别");
        refuseCamera(false);
        assertTrue(topDialog() instanceof OpenSettingDialog);
        topDialog().dismiss();

        // The same refusal flow runs on the AI meitu tab through its cartoon entry.
        activity.getBinding().tabLayout.getTabAt(1).select();
        idle();
        tapText("卡通头像");
        refuseCamera(false);
        assertTrue(topDialog() instanceof OpenSettingDialog);
    }

    @Test
    public void theIdentifyGridKeepsOneOfEachEntryWhenItsViewIsMadeAgain() {
        start();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment identify = null;
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof IdentifyFragment) {
                identify = fragment;
            }
        }
        // Detaching and reattaching destroys and recreates the fragment's view while keeping the
        // same fragment. This checks that rebuilding the view does not add the entries a second
        // time.
        fragments.beginTransaction().detach(identify).commitNow();
        fragments.beginTransaction().attach(identify).commitNow();
        idle();

        // The count must stay at 11, not double.
        RecyclerView grid = identify.getView().findViewById(com.scan.app.R.id.recycler_view);
        // ten entries and the feed ad
        assertEquals(11, grid.getAdapter().getItemCount());
    }

    @Test
    public void aiMeituButtonsOpenTheIdSizeOrTheEffectCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        start();
        activity.getBinding().tabLayout.getTabAt(1).select();
        idle();
        tapText("证件照");
        assertEquals(IDSizeChooseActivity.class, nextStarted());
        tapText("卡通头像");
        assertEquals(MeiTuCameraActivity.class, nextStarted());
        // The cartoon entry records its type in ImageSelectionStore, not in RecognitionStore.
        assertEquals(RecognitionType.CARTOON_CAMERA, ImageSelectionStore.INSTANCE.getRecognitionType());
    }

    @Test
    public void backShowsTheExitAdWhoseCloseEndsTheScreen() {
        start();
        // The first back shows the exit ad instead of finishing.
        activity.onBackPressed();
        idle();
        assertNotNull(topDialog());
        assertFalse(activity.isFinishing());
        // The top ad is closed twice, and only then is finishing asserted.
        closeTopAd();
        closeTopAd();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnExitAdTheSecondBackWithinTwoSecondsQuits() {
        // The host subclass removes only the exit interstitial group and keeps every other group
        // from the default host.
        AdRuntime.getInstance().setHost(new AdEventHandler() {
            @Override
            public Map<String, AdGroup> getAdGroups() {
                Map<String, AdGroup> groups = new HashMap<>(super.getAdGroups());
                groups.remove("main_exit_interstitial");
                return groups;
            }
        });
        start();
        activity.onBackPressed();
        // With no exit ad, the first back only shows the toast. The second back comes without any
        // clock advance, so it falls within the two seconds and quits.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabSwitchAdShowsUpToTheDailyCount() throws JSONException {
        // An intervalTime of 0 lets the ad show on the very first switch, and a maxCount of 1
        // allows one show per day.
        AdConfig.getInstance().applyConfig(new JSONObject("{\"appConfig\":{\"tabSwitchAdConfig\":{\"intervalTime\":0,\"maxCount\":1}}}"));
        start();
        activity.getBinding().tabLayout.getTabAt(1).select();
        idle();
        assertNotNull(topDialog());
        closeTopAd();
        closeTopAd();
        assertNull(topDialog());

        // The day's one show is used up, also for the next start.
        activity.getBinding().tabLayout.getTabAt(0).select();
        idle();
        assertNull(topDialog());
        // Destroying the screen and starting it again checks that the used-up count is kept
        // outside the activity.
        controller.pause().stop().destroy();
        start();
        activity.getBinding().tabLayout.getTabAt(1).select();
        idle();
        assertNull(topDialog());
    }
}
