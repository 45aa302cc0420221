/*
 * Checks the animal recognition result page, its save into the history database, and the history
 * detail page, under Robolectric on an 800dp-tall screen. setUp stands in for the crop page: it
 * writes a small PNG, stores a reply of two candidates under a fixed log id, and selects the
 * animal type in RecognitionStore, which the result page reads when it is created. Saving writes
 * an ImageItem row and a ScanRecord keyed by that log id and copies the photo; the tests read
 * these back through the DAOs' flows. The detail page must rebuild the same candidate pages from
 * the database alone. tearDown clears the store and resets the database so that every test starts
 * empty.
 */
package com.talrobex.scan.business.camera.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitUntil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.business.bdapi.data.BdAnimalPlantResultBean;
import com.talrobex.scan.business.bdapi.data.BdBaikeInfo;
import com.talrobex.scan.business.bdapi.data.BdClassifyItem;
import com.talrobex.scan.business.camera.crop.view.ImagesIndicator;
import com.talrobex.scan.business.camera.history.ImageRecognitionHistoryDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.runtime.FileStorageKt;
import click.DoubleClickGuard;
import history.HistoryDatabaseReset;
import history.HistoryDatabase;
import history.ImageItem;
import history.ScanRecord;
import history.ScanRecordItem;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import recognition.RecognitionStore;
import recognition.RecognitionType;
import recognition.bdapi.RecognitionResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The object recognition result page, saving it to history, and its history detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ObjectRecognitionResultScreenTest {
    /**
     * One log id ties together the reply, the ImageItem row and the ScanRecord; the record and the
     * detail page are both looked up by it.
     */
    private static final long LOG_ID = 7_301_245_988_112L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File photo;

    @Before
    public void setUp() throws Exception {
        // The guard is shared and static; each test's clock starts again, so its last tap is reset.
        Field last = DoubleClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With the last tap at -500, a first tap at clock zero or later is already 500 ms after
        // it, so it passes a 500 ms window.
        last.setLong(null, -500L);

        // The crop page's part: the type picked, the reply of the animal recognition and the cropped photo.
        photo = folder.newFile("crop.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Any solid colour works, because the save test only compares this file's bytes with those
        // of its copy.
        bitmap.eraseColor(Color.rgb(30, 120, 60));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first candidate has baike info with a link and a description and a score of 0.93,
        // shown as 93%. The second has null baike info and a score of 0.05, shown as 5%, so it
        // exercises the short form of a page.
        BdAnimalPlantResultBean bean = new BdAnimalPlantResultBean(null, LOG_ID, Arrays.asList(
                new BdClassifyItem("大熊猫", 0.93,
                        new BdBaikeInfo("https://baike.example/panda", "", "熊科，黑白相间。")),
                new BdClassifyItem("小熊猫", 0.05, null)));
        RecognitionStore.INSTANCE.setCurrentType(RecognitionType.ANIMAL_RECOGNITION);
        RecognitionStore.INSTANCE.setResult(new RecognitionResult(RecognitionType.ANIMAL_RECOGNITION, bean));
        RecognitionStore.INSTANCE.setImageUris(Collections.singletonList(Uri.fromFile(photo)));
    }

    @After
    public void tearDown() throws Exception {
        RecognitionStore.INSTANCE.clear();
        // Each test has its own application and data directory, so the next one opens a new database.
        HistoryDatabaseReset.reset();
    }

    @Test
    public void theResultPageListsTheCandidates() {
        ObjectRecognitionResultActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_result);

        assertEquals(2, list.getAdapter().getItemCount());
        // The indicator has one point per candidate.
        assertEquals(2, ((ImagesIndicator) activity.findViewById(R.id.indicator)).getPointCount());
        // page() joins the visible TextViews, each followed by a newline. The first page shows
        // name, similarity, description and link label. The second page's baike info is null, so
        // those last two views add nothing.
        assertEquals("大熊猫\n相似度 93%\n熊科，黑白相间。\n查看百科\n", page(list, 0));
        assertEquals("小熊猫\n相似度 5%\n", page(list, 1));
    }

    @Test
    public void saveWritesOneRecordWithBothCandidatesAndCopiesThePhoto() throws Exception {
        ObjectRecognitionResultActivity activity = open();
        tapSave(activity);
        waitUntil(() -> activity.getString(R.string.object_recognition_save_suc)
                .equals(ShadowToast.getTextOfLatestToast()));

        // first() takes the flow's current list; exactly one row proves a single save.
        List<ImageItem> rows = first(HistoryDatabase.getInstance().imageDao().getAllFlow());
        assertEquals(1, rows.size());
        assertEquals(LOG_ID, rows.get(0).getLogId());
        assertEquals(RecognitionType.ANIMAL_RECOGNITION.name(), rows.get(0).getType());
        // The row carries the top candidate's score of 0.93.
        assertEquals(0.93, rows.get(0).getScore(), 1e-9);

        ScanRecord record = first(HistoryDatabase.getInstance().historyDao().getRecordByLogId(LOG_ID));
        // The record and the row point to the same stored image uri.
        assertEquals(rows.get(0).getUri(), record.getImageUri());
        List<ScanRecordItem> items = record.getItems();
        assertEquals(2, items.size());
        assertEquals("大熊猫", items.get(0).getName());
        assertEquals("https://baike.example/panda", items.get(0).getBaikeUrl());
        assertEquals("熊科，黑白相间。", items.get(0).getDescription());
        assertEquals("小熊猫", items.get(1).getName());
        assertEquals(0.05, items.get(1).getScore(), 1e-9);

        // The stored uri is a file uri. Its file must lie in the scan-photos directory and hold
        // the same bytes as the cropped photo, which shows a copy was made rather than a reference
        // kept to the temporary file.
        File copy = new File(Uri.parse(record.getImageUri()).getPath());
        assertEquals(new File(FileStorageKt.getScanPhotosDir()), copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aResultWithoutCandidatesIsSavedWithAnEmptySummary() throws Exception {
        // Replaces the reply from setUp with one that has an empty candidate list under the same
        // log id.
        RecognitionStore.INSTANCE.setResult(new RecognitionResult(RecognitionType.ANIMAL_RECOGNITION,
                new BdAnimalPlantResultBean(null, LOG_ID, Collections.emptyList())));
        ObjectRecognitionResultActivity activity = open();
        tapSave(activity);
        waitUntil(() -> activity.getString(R.string.object_recognition_save_suc)
                .equals(ShadowToast.getTextOfLatestToast()));

        List<ImageItem> rows = first(HistoryDatabase.getInstance().imageDao().getAllFlow());
        assertEquals(1, rows.size());
        // With no candidates, the category is the empty string and the record holds no items.
        assertEquals("", rows.get(0).getCategory());
        assertEquals(0, first(HistoryDatabase.getInstance().historyDao().getRecordByLogId(LOG_ID)).getItems().size());
    }

    @Test
    public void savingAgainWritesNoSecondRecordOrPhoto() throws Exception {
        ObjectRecognitionResultActivity activity = open();
        tapSave(activity);
        // Waits on the toast count rather than the text, since both saves show the same message.
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        tapSave(activity);
        waitUntil(() -> ShadowToast.shownToastCount() == 2);

        assertEquals(activity.getString(R.string.object_recognition_save_suc), ShadowToast.getTextOfLatestToast());
        // After a second successful-looking save there is still one row and one file in the photo
        // directory, so repeating the save adds nothing.
        assertEquals(1, first(HistoryDatabase.getInstance().imageDao().getAllFlow()).size());
        assertEquals(1, new File(FileStorageKt.getScanPhotosDir()).listFiles().length);
    }

    @Test
    public void theHistoryDetailShowsTheSavedCandidatesWithoutSave() throws Exception {
        ObjectRecognitionResultActivity result = open();
        tapSave(result);
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        // The detail page reads the database only.
        RecognitionStore.INSTANCE.clear();

        // start() only issues an intent. The intent is taken from the shadow and used to build the
        // detail activity, so that activity receives whatever start put into it.
        ImageRecognitionHistoryDetailActivity.Companion.start(result, LOG_ID);
        Intent intent = shadowOf(result).getNextStartedActivity();
        ImageRecognitionHistoryDetailActivity detail =
                Robolectric.buildActivity(ImageRecognitionHistoryDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.rv_result);
        // The detail list fills from the database asynchronously, so the test polls for both
        // items.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        // Save is hidden on the detail page, so a record cannot be saved twice from history.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_save).getVisibility());
        assertEquals(2, ((ImagesIndicator) detail.findViewById(R.id.indicator)).getPointCount());
        assertEquals("大熊猫\n相似度 93%\n熊科，黑白相间。\n查看百科\n", page(list, 0));
        assertEquals("小熊猫\n相似度 5%\n", page(list, 1));
    }

    @Test
    public void withoutAResultThePageCloses() {
        // With nothing stored, the page must finish itself during setup.
        RecognitionStore.INSTANCE.clear();
        ObjectRecognitionResultActivity activity =
                Robolectric.buildActivity(ObjectRecognitionResultActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    private static ObjectRecognitionResultActivity open() {
        ObjectRecognitionResultActivity activity =
                Robolectric.buildActivity(ObjectRecognitionResultActivity.class).setup().get();
        // Runs posted main-looper work, so the list and the indicator are filled before the test
        // reads them.
        idle();
        return activity;
    }

    private static void tapSave(ObjectRecognitionResultActivity activity) {
        // Taps closer than 500 ms apart are dropped as double taps.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        activity.findViewById(R.id.btn_save).performClick();
        idle();
    }

    /** The visible texts of the page at [position], one a line. */
    private static String page(RecyclerView list, int position) {
        // A RecyclerView only has holders for positions it has laid out. Scrolling first makes
        // findViewHolderForAdapterPosition return a bound holder instead of null.
        list.scrollToPosition(position);
        idle();
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static String texts(View view) {
        // Hidden or gone subtrees contribute nothing, so fields the page leaves out do not appear
        // in the string.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            // Text is gathered depth first in child order, with one line per TextView. Groups add
            // only their children's text, and other views add nothing.
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The flow's current value. */
    private static <T> T first(Flow<T> flow) throws InterruptedException {
        // Blocks the test thread until the flow emits; FlowKt.first returns the first value and
        // stops collecting.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> FlowKt.first(flow, continuation));
    }

    private static void idle() {
        // idle() runs only tasks that are already due and does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
