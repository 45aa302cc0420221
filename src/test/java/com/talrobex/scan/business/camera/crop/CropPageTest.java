/*
 * Drives CropActivity under Robolectric with real PNG pages written to a temporary folder, and
 * checks what ends up in RecognitionStore.INSTANCE. That singleton carries the recorded click
 * type, selected pages, image URIs and result between screens. Each test records a RecognitionType
 * with recordClick, then builds the activity through open(), which seeds the pages first. setUp
 * and tearDown both clear the store so no test inherits another's pages or result. await,
 * pickInAlbum and resetTapGuard come from GeneralCameraToOcrTest: await polls a supplier until it
 * returns non-null and hands that value back.
 */
package com.talrobex.scan.business.camera.crop;

import static com.talrobex.scan.business.camera.GeneralCameraToOcrTest.await;
import static com.talrobex.scan.business.camera.GeneralCameraToOcrTest.pickInAlbum;
import static com.talrobex.scan.business.camera.GeneralCameraToOcrTest.resetTapGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.business.camera.GeneralCameraActivity;
import com.talrobex.scan.business.camera.result.Image2DocResultActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import config.ApiHosts;
import org.robolectric.shadows.ShadowToast;
import recognition.RecognitionStore;
import recognition.RecognitionType;
import recognition.SelectedImage;
import recognition.bdapi.RecognitionResult;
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
import org.robolectric.shadows.ShadowDialog;

/** The crop page's own rules: turning and cropping a page, and replacing one page. */
@RunWith(RobolectricTestRunner.class)
public class CropPageTest {
    /**
     * Holds the PNG files halves() writes; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        resetTapGuard();
        // Granted on the application itself, so any activity built later in a test, including the
        // camera in the replace test, sees CAMERA as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The store outlives a single test, so it is emptied before the test as well as after it.
        RecognitionStore.INSTANCE.clear();
    }

    @After
    public void tearDown() {
        RecognitionStore.INSTANCE.clear();
    }

    /** A picture whose left half is black and right half white. */
    private SelectedImage halves(String name) throws Exception {
        // 400 x 200, erased to white, then columns 0 to 199 painted black, so the split falls
        // exactly at x = 200.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        // newFile throws if the name already exists in this test's folder, so every call within
        // one test needs its own name.
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the pure black and white survive the round trip; the quality of
            // 100 has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new SelectedImage(file.getAbsolutePath(), false, SelectedImage.ORIGIN_ALBUM);
    }

    private CropActivity open(List<SelectedImage> pages) throws Exception {
        // The pages go into the store before the activity is built, because the intent from
        // createIntent carries only the false flag and no pages.
        RecognitionStore.INSTANCE.setSelectedImages(pages);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, CropActivity.Companion.createIntent(
                RuntimeEnvironment.getApplication(), false)).setup().get();
        // Waits for layout to give the image view a width, since the touch coordinates in the
        // tests are computed from its size.
        await(() -> crop.findViewById(R.id.image).getWidth() > 0 ? true : null);
        // The pictures are decoded off the main thread.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            // Ten rounds of a real 30 ms sleep plus 100 ms of main-looper time give the background
            // decode time to finish and post its result to the view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return crop;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and meta state is 0. The event goes straight to
        // the view's own dispatch, so no parent hit testing takes part.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aTurnedPageIsCroppedToItsDraggedWindow() throws Exception {
        // A type that is not recognized, so only the crop runs.
        RecognitionStore.INSTANCE.recordClick(RecognitionType.NONE);
        CropActivity crop = open(List.of(halves("page.png")));
        View image = crop.findViewById(R.id.image);

        // The turn comes before the drag, so the drag geometry below is for the turned 200 x 400
        // picture.
        crop.findViewById(R.id.tv_turn90).performClick();
        // Turned clockwise the black half is on top (200 x 400); dragging the window's top edge down
        // by half the picture leaves the white bottom half.
        float scale = Math.min(image.getWidth() / 200f, image.getHeight() / 400f);
        // This assumes the picture is drawn centered and scaled to fit. For a 400 x 1000 view,
        // scale = min(2, 2.5) = 2, the picture is 400 x 800, top = (1000 - 800) / 2 = 100, and the
        // drag ends at 100 + 200 * 2 = 500.
        float top = (image.getHeight() - 400 * scale) / 2;
        // The horizontal center places the touch on the middle of the window's top edge rather
        // than on a corner.
        float x = image.getWidth() / 2f;
        touch(image, MotionEvent.ACTION_DOWN, x, top);
        touch(image, MotionEvent.ACTION_MOVE, x, top + 200 * scale);
        touch(image, MotionEvent.ACTION_UP, x, top + 200 * scale);
        // Lets posted work from the gesture run before the crop starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        crop.findViewById(R.id.tv_start).performClick();

        // await returns the first stored URI once cropping has produced one; getPath turns that
        // file URI back into a path.
        File cropped = new File(await(() -> RecognitionStore.INSTANCE.getImageUris().isEmpty() ? null
                : RecognitionStore.INSTANCE.getImageUris().get(0)).getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
        // A one-pixel tolerance covers rounding when the on-screen drag is mapped back to bitmap
        // pixels.
        assertEquals(200, bitmap.getWidth(), 1);
        assertEquals(200, bitmap.getHeight(), 1);
        // A red channel above 200 near both the top row (y = 5) and the bottom row (y = 195) shows
        // the black half was cut away entirely, not just moved.
        assertTrue(Color.red(bitmap.getPixel(100, 5)) > 200);
        assertTrue(Color.red(bitmap.getPixel(100, 195)) > 200);
    }

    @Test
    public void replacingAPageSwapsOnlyThatPage() throws Exception {
        RecognitionStore.INSTANCE.recordClick(RecognitionType.TEXT_RECOGNITION);
        SelectedImage first = halves("first.png");
        SelectedImage second = halves("second.png");
        CropActivity crop = open(List.of(first, second));

        // The crop page starts on page 0, so the replace applies to the first page.
        crop.findViewById(R.id.tv_replace).performClick();
        Intent toCamera = shadowOf(crop).getNextStartedActivity();
        assertEquals(GeneralCameraActivity.class.getName(), toCamera.getComponent().getClassName());
        // Built from the intent the crop page started, so the camera receives whatever extras the
        // crop page put on it.
        GeneralCameraActivity camera = Robolectric.buildActivity(GeneralCameraActivity.class, toCamera).setup().get();
        File newPicture = new File(halves("new.png").getPath());
        pickInAlbum(camera, newPicture);
        // The camera finishing is the sign that the picked picture has been handed back.
        await(() -> camera.isFinishing() ? true : null);

        List<SelectedImage> pages = RecognitionStore.INSTANCE.getSelectedImages();
        assertEquals(2, pages.size());
        // All three files hold the same picture and so likely the same length. The path check is
        // therefore what shows page 0 changed, and the length check is what ties it to the new
        // file.
        assertNotEquals(first.getPath(), pages.get(0).getPath());
        assertEquals(newPicture.length(), new File(pages.get(0).getPath()).length());
        // The untouched second page must still equal the original SelectedImage.
        assertEquals(second, pages.get(1));
        // The camera went back to the crop page rather than opening a new one.
        assertEquals(null, shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void afterAFailedRecognitionDeleteTakesThePageLastShown() throws Exception {
        RecognitionStore.INSTANCE.recordClick(RecognitionType.TEXT_RECOGNITION);
        SelectedImage first = halves("first.png");
        CropActivity crop = open(List.of(first, halves("second.png")));
        // A server that is gone: nothing answers.
        BaiduAiServer server = BaiduAiServer.start();
        String host = ApiHosts.baidu;
        // The server is started only to get a URL and then stopped at once, so the URL refuses
        // connections.
        ApiHosts.baidu = server.url();
        server.stop();
        try {
            crop.findViewById(R.id.tv_start).performClick();
            // Waits for the toast the test treats as the failure message.
            await(() -> "识别失败，请重试".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        } finally {
            // ApiHosts.baidu is static and shared, so it is restored even if the wait above
            // throws.
            ApiHosts.baidu = host;
        }

        // Cropping went through both pages and left the second one on screen.
        crop.findViewById(R.id.tv_delete).performClick();
        // Only the first page remaining shows that delete removed the second page, the one left on
        // screen.
        assertEquals(List.of(first), RecognitionStore.INSTANCE.getSelectedImages());
    }

    @Test
    public void aWordResultsPicturesReopenInTheCropPageWhichLeavesTheResultOnQuit() throws Exception {
        SelectedImage page = halves("page.png");
        RecognitionStore.INSTANCE.recordClick(RecognitionType.PIC_2_WORD_RECOGNITION);
        RecognitionStore.INSTANCE.setSelectedImages(List.of(page));
        RecognitionResult result = new RecognitionResult(RecognitionType.PIC_2_WORD_RECOGNITION, List.of());
        // The result is set directly, so no recognition runs; the result screen opens on this page
        // and result.
        RecognitionStore.INSTANCE.setResult(result);
        Image2DocResultActivity doc = Robolectric.buildActivity(Image2DocResultActivity.class,
                Image2DocResultActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        ((ViewPager2) doc.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        doc.findViewById(R.id.btn_edit).performClick();
        Intent toCrop = shadowOf(doc).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), toCrop.getComponent().getClassName());
        // Going to the crop page leaves the selected pages unchanged.
        assertEquals(List.of(page), RecognitionStore.INSTANCE.getSelectedImages());

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop).setup().get();
        crop.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the finish that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crop.isFinishing());
        // The result set before editing is still the store's result after the crop page quits.
        assertEquals(result, RecognitionStore.INSTANCE.getResult());
    }
}
