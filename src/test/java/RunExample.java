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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import adcore.AdConfig;
import stubs.remoteconfig.RemoteConfigServer;

/**
 * The run example (see README): does the host's part only. It starts the app's launcher activity,
 * taps the visible texts given in -Dtaps (comma separated) one after another, and after each step
 * prints the screen's texts and saves the screen as target/run/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    private Activity current;

    /** Before the app starts: the remote config service it fetches from as it starts. */
    @BeforeClass
    public static void startServers() throws IOException {
        AdConfig.configUrl = RemoteConfigServer.start(Path.of("src/test/resources/run-config.json")).url();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's user allows the camera when asked.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        current = start(launch);
        String taps = System.getProperty("taps", "");
        List<String> steps = new ArrayList<>();
        for (String tap : taps.split(",")) {
            if (!tap.isBlank()) {
                steps.add(tap.trim());
            }
        }
        show(0);
        for (int i = 0; i < steps.size(); i++) {
            View target = find(window(), steps.get(i));
            if (target == null) {
                System.out.println("no \"" + steps.get(i) + "\" on this screen");
                return;
            }
            System.out.println("> tap " + steps.get(i));
            target.performClick();
            settle();
            show(i + 1);
        }
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets time pass, on the main thread's clock and for background work, and follows a new screen. */
    private void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
            }
        }
    }

    /** The top dialog's window, or the current activity's. */
    private View window() {
        Dialog top = null;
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
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen-" + step + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // Only what is on screen: not the pages of other tabs, nor rows scrolled away.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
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
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            boolean onScreen = view.isShown() && view.getGlobalVisibleRect(new Rect());
            if (onScreen && view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        return null;
    }
}
