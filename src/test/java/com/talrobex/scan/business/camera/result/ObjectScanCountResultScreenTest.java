/*
 * Exercises the steel-bar count result page under Robolectric, with recognition answered by a
 * local Baidu AI stub. setUp draws five black discs on a white image and runs the real
 * CropActivityViewModel on it to obtain a genuine count result. It then stores the type, image and
 * result in RecognitionStore, opens the page and draws it once. The tests tap the image with
 * synthetic touches, save to the scan-count history and open its detail page, recount, and share
 * through the file provider. tearDown stops the server, clears the store and resets the database.
 */
package com.talrobex.scan.business.camera.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.business.bdapi.data.BdCountResultsBean;
import com.talrobex.scan.business.camera.GeneralCameraToOcrTest;
import com.talrobex.scan.business.camera.crop.view.ScanCountImageView;
import com.talrobex.scan.business.camera.crop.viewmodel.CropActivityViewModel;
import com.talrobex.scan.business.camera.history.ScanCountHistoryDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import config.ApiHosts;
import history.HistoryDatabase;
import history.HistoryDatabaseReset;
import history.ScRecord;
import recognition.RecognitionStore;
import recognition.RecognitionType;
import recognition.bdapi.RecognitionResult;
import stubs.baidu.BaiduAiServer;
import testsupport.FileProviderRoots;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The count result page (marks, recount, save) and a saved count's history detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ObjectScanCountResultScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BaiduAiServer server;
    private ObjectScanCountResultActivity activity;

    @Before
    public void setUp() throws Exception {
        GeneralCameraToOcrTest.resetTapGuard();
        FileProviderRoots.clear();
        server = BaiduAiServer.start();
        ApiHosts.baidu = server.url();

        // The crop page's part: the count type, the cropped photo of five discs and its count.
        File photo = folder.newFile("crop.png");
        Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < 5; i++) {
            // Five discs of radius 40 have centres 120 px apart from x=60 along y=150. They fit
            // the 600x300 image with 40 px gaps, and the first test expects a count of 5.
            new Canvas(bitmap).drawCircle(60 + i * 120, 150, 40, paint);
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Uri> uris = Collections.singletonList(Uri.fromFile(photo));
        RecognitionStore.INSTANCE.setCurrentType(RecognitionType.COUNT_STEEL_BAR);
        RecognitionStore.INSTANCE.setImageUris(uris);
        CropActivityViewModel viewModel = new CropActivityViewModel();
        List<RecognitionResult> results = new ArrayList<>();
        // observeForever needs no lifecycle owner; every result the view model emits is appended.
        viewModel.getResults().observeForever(results::add);
        viewModel.recognize(RecognitionType.COUNT_STEEL_BAR, uris);
        // Uses this class's waitUntil, which pumps the main looper while it polls, so posted
        // LiveData values get delivered.
        waitUntil(() -> !results.isEmpty());
        // The first result is what the crop page would have handed to the result page.
        RecognitionStore.INSTANCE.setResult(results.get(0));

        activity = Robolectric.buildActivity(ObjectScanCountResultActivity.class).setup().get();
        // Taps use the view's dstRect and items, which the tests read only after a draw. The
        // recount test draws again for its new result.
        draw();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        RecognitionStore.INSTANCE.clear();
        HistoryDatabaseReset.reset();
    }

    @Test
    public void theDiscsAreCountedAndATapAddsOrRemovesAMark() {
        assertEquals("5", text(R.id.result_text));
        assertEquals("5", text(R.id.count_number_text));
        ScanCountImageView image = activity.findViewById(R.id.iv_image);

        // A point 5 px inside the image's top-left corner is away from every disc, so the tap adds
        // a user mark: the count goes from 5 to 6 and the new item sits at index 5.
        tap(image.dstRect.left + 5, image.dstRect.top + 5);
        assertEquals("6", text(R.id.count_number_text));
        assertTrue(image.items.get(5).isUserAdded());
        // Tapping the added mark removes it (6 to 5), and tapping a detected disc removes that one
        // too (5 to 4).
        tap(image.items.get(5).getX(), image.items.get(5).getY());
        assertEquals("5", text(R.id.count_number_text));
        tap(image.items.get(2).getX(), image.items.get(2).getY());
        assertEquals("4", text(R.id.count_number_text));
    }

    @Test
    public void saveWritesTheEditedCountAndItsDetailShowsIt() throws Exception {
        ScanCountImageView image = activity.findViewById(R.id.iv_image);
        tap(image.dstRect.left + 5, image.dstRect.top + 5);
        // The log id comes from the stored result's data and is the key the record is saved under.
        long logId = ((BdCountResultsBean) RecognitionStore.INSTANCE.getResult().getData()).getLogId();
        ScRecord record = save(logId);

        assertEquals(RecognitionType.COUNT_STEEL_BAR.name(), record.getType());
        // The six items are the five detected discs plus the user-added mark, which keeps its
        // flag.
        assertEquals(6, record.getItemList().size());
        assertTrue(record.getItemList().get(5).isUserAdded());
        // The record's path is a uri whose file must exist on disk.
        assertTrue(new File(Uri.parse(record.getPath()).getPath()).exists());

        // With the store cleared, the detail page can only rely on the database.
        RecognitionStore.INSTANCE.clear();
        ScanCountHistoryDetailActivity.Companion.start(activity, logId);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(ScanCountHistoryDetailActivity.class, intent).setup().get();
        // The count on the detail page loads asynchronously; the title shows the type's display
        // name.
        waitUntil(() -> "6".equals(text(R.id.count_number_text)));
        assertEquals("钢筋计数", text(R.id.title_text));
    }

    @Test
    public void aRecountRedrawsAndSavesTheNewResult() throws Exception {
        ScanCountImageView image = activity.findViewById(R.id.iv_image);
        tap(image.dstRect.left + 5, image.dstRect.top + 5);
        // The result is kept by reference, so the recount is detected when the store holds a
        // different object.
        RecognitionResult first = RecognitionStore.INSTANCE.getResult();

        activity.findViewById(R.id.tv_recount).performClick();
        waitUntil(() -> RecognitionStore.INSTANCE.getResult() != first);
        // Redraws so that the view's geometry and marks reflect the new result.
        draw();
        // The recount discards the user mark and returns to the 5 found by recognition.
        assertEquals("5", text(R.id.count_number_text));

        long logId = ((BdCountResultsBean) RecognitionStore.INSTANCE.getResult().getData()).getLogId();
        // A recount brings a new log id, so saving it creates a separate record with 5 items.
        assertNotEquals(((BdCountResultsBean) first.getData()).getLogId(), logId);
        assertEquals(5, save(logId).getItemList().size());
    }

    @Test
    public void theQqItemSharesTheCapturedPictureThroughTheFileProvider() throws Exception {
        // Share opens a dialog; its QQ item starts a chooser that wraps the real send intent.
        activity.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content uri with a read grant is what lets the receiving app open the picture.
        assertEquals("content", uri.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Bitmap shared = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        View captured = activity.findViewById(R.id.ctl_share_parent);
        // The shared bitmap has the width of the ctl_share_parent view, which shows it is a
        // capture of that view.
        assertEquals(captured.getWidth(), shared.getWidth());
    }

    /** Taps save and waits for the record saved under logId. */
    private ScRecord save(long logId) throws InterruptedException {
        // Moves 600 ms past the last tap, clearing the 500 ms double-tap window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.tv_save).performClick();
        // Polls the DAO until the row exists, then reads it once more to return it.
        waitUntil(() -> HistoryDatabase.getInstance().scanCountDao().findRecordByLogId(logId) != null);
        return HistoryDatabase.getInstance().scanCountDao().findRecordByLogId(logId);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void draw() {
        ScanCountImageView image = activity.findViewById(R.id.iv_image);
        // The canvas is sized like the view and is off screen; the draw is made only for its
        // effect on the view's state.
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void tap(float x, float y) {
        ScanCountImageView view = activity.findViewById(R.id.iv_image);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form one tap, with no meta keys pressed.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Makes up to 400 tries 25 ms apart, about 10 s in all, pumping the main looper each time.
        // The final assert fails if the condition never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
