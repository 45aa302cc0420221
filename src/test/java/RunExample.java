/*
 * Runs the app on Robolectric the way a device would, step by step from the taps property. start
 * builds an activity through its lifecycle and pushes it as the top Page. Each step then acts on
 * the top window, and settle advances time and follows any page the step opened. close pops
 * finished pages and hands back results, and show prints the visible texts and saves a picture of
 * the screen. The deque and current always agree on the top page, and a step that finds nothing to
 * act on ends the run early.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.talrobex.scan.business.camera.GeneralCameraToOcrTest;

import adcore.AdConfig;
import config.ApiHosts;
import stubs.baidu.BaiduAiServer;
import stubs.volcengine.VolcengineVisualServer;
import stubs.remoteconfig.RemoteConfigServer;

/**
 * The run example (see README): does the device's part only. It starts the app's launcher activity,
 * takes the steps given in -Dtaps (comma separated) one after another: tap a visible text, "back",
 * or "pick:FILE" to answer the open album page with that picture; after each step it prints the
 * screen's texts and saves the screen as target/run/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    /** A started page, and the page that started it for a result, if any. */
    private static final class Page {
        /**
         * controller drives the activity's lifecycle, and intent is what started it, later used to
         * match the result request; resultTo is null for a page not started for a result.
         */
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity resultTo;

        Page(ActivityController<? extends Activity> controller, Intent intent, Activity resultTo) {
            this.controller = controller;
            this.intent = intent;
            this.resultTo = resultTo;
        }
    }

    /** The pages that are open, the current one last. */
    private final Deque<Page> pages = new ArrayDeque<>();
    /**
     * The top page's activity; start and close keep it equal to that of pages.getLast().
     */
    private Activity current;

    /** Before the app starts: the services it reaches, here on this machine. */
    @BeforeClass
    public static void startServers() throws IOException {
        // @BeforeClass runs before run() starts the launcher activity, so the app reads these
        // local URLs. The config path is relative to the working directory.
        AdConfig.configUrl = RemoteConfigServer.start(Path.of("src/test/resources/run-config.json")).url();
        ApiHosts.baidu = BaiduAiServer.start().url();
        ApiHosts.volcengine = VolcengineVisualServer.start().url();
        // Both visual hosts point at the one local visual server.
        ApiHosts.bytedanceCv = ApiHosts.volcengine;
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's user allows the camera and the album when asked.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher intent names the entry activity explicitly, which start needs in order to
        // build it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch, null);
        // An empty property splits into one blank item, so no steps run and only screen 0 is
        // shown. Example: "OK, back ,pick:a.jpg" gives the steps OK, back and pick:a.jpg, each
        // trimmed.
        String taps = System.getProperty("taps", "");
        List<String> steps = new ArrayList<>();
        for (String tap : taps.split(",")) {
            if (!tap.isBlank()) {
                steps.add(tap.trim());
            }
        }
        // Screen N is the state after N steps, and screen 0 is the launch.
        show(0);
        for (int i = 0; i < steps.size(); i++) {
            String step = steps.get(i);
            System.out.println("> " + step);
            if (step.equals("back")) {
                // The back key, to the top window: a dialog's, or the page's.
                window().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                // The up event is needed too: activities and dialogs act on back when the key is
                // released.
                window().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.startsWith("pick:")) {
                // pick works only while the album page is on top; otherwise the run stops here.
                if (!(current instanceof PictureSelectorSupporterActivity)) {
                    System.out.println("no album page on this screen");
                    return;
                }
                // The album page hands back the picture as if the user had picked it.
                current.setResult(Activity.RESULT_OK, GeneralCameraToOcrTest.picked(new File(step.substring(5))));
                // substring(5) drops the five characters of "pick:", so pick:a.jpg reads a.jpg
                // from the working directory. Finishing the page lets settle close it and deliver
                // this result to the page that asked.
                current.finish();
            } else {
                View target = find(window(), step);
                if (target == null) {
                    System.out.println("no \"" + step + "\" on this screen");
                    return;
                }
                // performClick runs the listener at once; any page it starts is picked up in
                // settle.
                target.performClick();
            }
            settle();
            // With no page left, there is nothing to show or act on.
            if (pages.isEmpty()) {
                System.out.println("the app has closed");
                return;
            }
            show(i + 1);
        }
    }

    /** Starts the page of [intent] on top of the current one, with window focus as a device gives. */
    private void start(Intent intent, Activity resultTo) throws Exception {
        if (!pages.isEmpty()) {
            // The old top is paused and stopped before the new page starts, as a device does when
            // a page covers it.
            pages.getLast().controller.pause().stop();
        }
        // Needs an explicit component; settle passes on only intents that have one.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the page visible; windowFocusChanged(true)
        // then adds the focus a device would give once the window shows.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        pages.addLast(new Page(controller, intent, resultTo));
        current = controller.get();
    }

    /**
     * Lets time pass, on the main thread's clock and for background work, follows a new page, and
     * when pages finish goes on with the page under them, handing back a result that was asked for.
     */
    private void settle() throws Exception {
        // At most 15 rounds. Each sleeps 100 ms of real time so background threads can progress,
        // then moves the main looper's clock 500 ms. A step thus gets up to 1.5 s of real time and
        // 7.5 s of main-thread time, and rounds stop early only when every page has closed.
        for (int i = 0; i < 15 && !pages.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Takes the next activity intent that any page started; at most one new page starts
            // per round.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Implicit intents without a component, such as a chooser's, are consumed here and not
            // followed.
            if (next != null && next.getComponent() != null) {
                IntentForResult forResult = shadowOf(current).peekNextStartedActivityForResult();
                // filterEquals compares action, data, type, class and categories but not extras,
                // so this matches the request record of the same start. Consuming that record
                // keeps the for-result queue in step with the started-activity queue.
                boolean asked = forResult != null && forResult.intent.filterEquals(next);
                if (asked) {
                    shadowOf(current).getNextStartedActivityForResult();
                }
                start(next, asked ? current : null);
            }
            // Iterates over a copy, because close removes from pages.
            for (Page page : new ArrayList<>(pages)) {
                if (page.controller.get().isFinishing()) {
                    close(page);
                }
            }
        }
    }

    /** Ends a finished page; when it was the current one, the page under it comes back. */
    private void close(Page page) {
        // Checked before removing, because only the top page is resumed and needs pausing; lower
        // pages were already stopped when they were covered.
        boolean top = page == pages.getLast();
        pages.remove(page);
        Activity finished = page.controller.get();
        if (top) {
            page.controller.pause().stop();
        }
        page.controller.destroy();
        // A lower page leaving, or the last page closing, brings nothing back.
        if (!top || pages.isEmpty()) {
            return;
        }
        ActivityController<? extends Activity> under = pages.getLast().controller;
        current = under.get();
        // restart runs onRestart and onStart. The result is delivered before resume, the same
        // order a device uses for onActivityResult.
        under.restart();
        if (page.resultTo == current) {
            // receiveResult finds the pending request by its start intent and calls
            // onActivityResult with the finished page's code and data.
            shadowOf(current).receiveResult(page.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        under.resume().windowFocusChanged(true);
    }

    /** The top dialog's window, or the current activity's. */
    private View window() {
        Dialog top = null;
        // The last dialog still showing, in Robolectric's shown order, is taken as the top one;
        // dismissed dialogs are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        return top != null ? top.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    private void show(int step) throws IOException {
        View root = window();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen " + step + ": " + current.getClass().getSimpleName() + "\n" + String.join(" | ", texts));
        File dir = new File("target/run");
        dir.mkdirs();
        // createBitmap rejects a zero width or height, so a window not yet laid out still gives a
        // 1 by 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // PNG ignores the quality value; the same file names are overwritten on every run.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen-" + step + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // Only what is on screen: not the pages of other tabs, nor rows scrolled away.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts add nothing, so blank labels don't clutter the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The visible view showing just the text, or the nearest one around it that takes taps. */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text that contains the step, ignoring case, so the check
        // below keeps only an exact trimmed match.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            boolean onScreen = view.isShown() && view.getGlobalVisibleRect(new Rect());
            if (onScreen && view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
                // Climbs to the nearest clickable ancestor; if there is none, it stops at the root
                // view and returns that.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        return null;
    }
}
