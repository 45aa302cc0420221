/*
 * Runs the text-recognition path end to end under Robolectric. A picture drawn with known text is
 * picked through the camera's album button. The crop page is then built from the intent the camera
 * starts, and the result page from the intent the crop page starts. Robolectric records these
 * starts without launching them, which is why each page is built by hand. Recognition requests go
 * to a BaiduAiServer started for each test. await() keeps the main looper turning until each
 * asynchronous step shows up.
 */
package com.talrobex.scan.business.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.EditText;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.business.camera.crop.CropActivity;
import com.talrobex.scan.business.camera.result.OCRResultActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

import click.DoubleClickGuard;
import config.ApiHosts;
import recognition.RecognitionStore;
import recognition.RecognitionType;
import stubs.baidu.BaiduAiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Identify → text recognition: pick a picture in the camera's album, crop it, read its text. */
@RunWith(RobolectricTestRunner.class)
public class GeneralCameraToOcrTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BaiduAiServer server;

    /** Resets the shared tap guard, whose last tap would otherwise carry over between tests. */
    public static void resetTapGuard() throws Exception {
        Field last = DoubleClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The negative time makes a tap at any clock reading from zero on count as far from the
        // last one.
        last.setLong(null, -500L);
    }

    /** Runs the main looper in 100 ms steps until [next] gives something. */
    public static <T> T await(Supplier<T> next) throws InterruptedException {
        // 600 rounds of 100 ms give up to one minute of looper time. The real 20 ms sleep lets
        // background threads, such as the server's, make progress.
        for (int i = 0; i < 600; i++) {
            T value = next.get();
            // The value is checked before idling, so a value that is already there returns without
            // moving the clock.
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("timed out");
    }

    /** What the album picker hands back for [file]. */
    public static Intent picked(File file) {
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getAbsolutePath());
        // Both the real path and the path are the absolute file path. putIntentResult wraps the
        // list the way the picker hands it back.
        media.setPath(file.getAbsolutePath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        return PictureSelector.putIntentResult(list);
    }

    /** Picks [file] in the camera's album and answers the picker. */
    public static void pickInAlbum(GeneralCameraActivity camera, File file) throws Exception {
        // The picker drops a tap within 600 ms of its last one, which an earlier test's clock set.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With -600, a tap at clock time 0 is already 600 ms after the last one.
        last.setLong(null, -600L);
        camera.findViewById(R.id.tv_album).performClick();
        // The picker's for-result start is taken so it can be answered. The plain start list also
        // holds that start, so its entry is discarded next, which leaves the following await to
        // find the crop page.
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).getNextStartedActivity();
        // Delivers RESULT_OK with the picked file, as if the picker had returned.
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, picked(file));
    }

    public static File picture(File file, int width, int height, String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        // The text is 40 px high, drawn in black on white from x 40, with its baseline at
        // mid-height: y 100 for a 200 px picture.
        new Canvas(bitmap).drawText(text, 40, height / 2f, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the saved pixels are exactly those drawn.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Before
    public void setUp() throws Exception {
        resetTapGuard();
        // The camera permission is granted so the camera page opens without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        server = BaiduAiServer.start();
        // Every Baidu call in this test goes to the local server.
        ApiHosts.baidu = server.url();
        RecognitionStore.INSTANCE.clear();
        // The store is emptied and then given one text-recognition click before any page is built.
        RecognitionStore.INSTANCE.recordClick(RecognitionType.TEXT_RECOGNITION);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared again so that this test's click does not reach the next test.
        RecognitionStore.INSTANCE.clear();
    }

    @Test
    public void aPickedPictureIsCroppedReadAndItsTextShown() throws Exception {
        File photo = picture(folder.newFile("page.png"), 800, 200, "Hello 123");
        GeneralCameraActivity camera = Robolectric.buildActivity(GeneralCameraActivity.class).setup().get();

        pickInAlbum(camera, photo);
        Intent toCrop = await(() -> shadowOf(camera).getNextStartedActivity());
        assertEquals(CropActivity.class.getName(), toCrop.getComponent().getClassName());

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop).setup().get();
        // Waits until the crop image has been laid out with a width.
        await(() -> crop.findViewById(R.id.image).getWidth() > 0 ? true : null);
        // Taps closer than the shared guard's interval are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        crop.findViewById(R.id.tv_start).performClick();
        Intent toResult = await(() -> shadowOf(crop).getNextStartedActivity());
        assertEquals(OCRResultActivity.class.getName(), toResult.getComponent().getClassName());
        // Showing the result closes the camera under the crop page.
        await(() -> camera.isFinishing() ? true : null);

        OCRResultActivity result = Robolectric.buildActivity(OCRResultActivity.class, toResult).setup().get();
        String text = ((EditText) result.findViewById(R.id.et_result)).getText().toString();
        // The recognized text is passed as the failure message, so a mismatch shows what was read.
        assertTrue(text, text.contains("Hello 123"));
    }
}
