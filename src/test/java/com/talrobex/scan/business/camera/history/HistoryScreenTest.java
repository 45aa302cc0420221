/*
 * Exercises HistoryActivity's tabs on an 800dp-tall screen: recognition records on tab 0 and Word
 * records on tab 1. Records are written through HistoryRecordStore.INSTANCE before the activity is
 * built. open() then switches the ViewPager2 tab and waits for the fragment tagged "f" plus the
 * tab index to show two rows. deleteRow() walks the navigation bar's right button through edit
 * mode, a one-item delete and the confirm dialog. Each test checks newest-first order, the started
 * intent, removal of the file and database entry, and that the other record survives.
 */
package com.talrobex.scan.business.camera.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitUntil;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.business.camera.result.Image2DocResultActivity;
import com.talrobex.scan.view.CommonNaviBar;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.runtime.FileStorageKt;
import history.HistoryRecordStore;
import history.DocItem;
import history.HistoryDatabase;
import history.HistoryDatabaseReset;
import history.ImageItem;
import history.ScanRecord;
import history.ScanRecordItem;
import history.WordRecord;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;
import recognition.RecognitionStore;
import recognition.RecognitionType;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The history opened from the main title bar: image-recognition and document records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class HistoryScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open() and read by deleteRow(), so open() must run first.
     */
    private HistoryActivity activity;

    @After
    public void tearDown() throws Exception {
        RecognitionStore.INSTANCE.clear();
        // Resets the history database so records from one test do not reach the next.
        HistoryDatabaseReset.reset();
    }

    @Test
    public void imageRecordsAreListedOpenedAndDeletedInEditMode() throws Exception {
        // The times 1000 and 2000 decide the order, so rose, saved later, is listed first.
        File panda = saveImage(1, "大熊猫", 1000);
        File rose = saveImage(2, "玫瑰", 2000);
        RecyclerView list = open(0);
        assertEquals("玫瑰", text(list, 0, R.id.tv_name));
        assertEquals("大熊猫", text(list, 1, R.id.tv_name));
        // Row 1 is the panda record, so the detail screen gets its logId of 1.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageRecognitionHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongExtra("log_id", -1));

        deleteRow(list, 0);
        assertEquals("大熊猫", text(list, 0, R.id.tv_name));
        assertFalse(rose.exists());
        assertTrue(panda.exists());
        // Calls the suspend function first() from Java: runBlocking runs the lambda with a
        // continuation, and null means no record is left for logId 2.
        assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                FlowKt.first(HistoryDatabase.getInstance().historyDao().getRecordByLogId(2), continuation)));
    }

    @Test
    public void documentRecordsAreListedOpenedAndDeletedInEditMode() throws Exception {
        File older = saveWord("合同", 1000);
        File newer = saveWord("笔记", 2000);
        RecyclerView list = open(1);
        // The newer record comes first, shown as its name plus the ".docx" type.
        assertEquals("笔记.docx", text(list, 0, R.id.tv_name));
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Row 1 is the older record; the document screen is built from the intent that was
        // started.
        RecyclerView paragraphs = Robolectric.buildActivity(Image2DocResultActivity.class, intent).setup().get()
                .findViewById(R.id.recycler_view);
        waitUntil(() -> paragraphs.getChildCount() == 1);
        // The paragraph text is the name plus the suffix saved in the WordRecord.
        assertEquals("合同正文", ((EditText) paragraphs.getChildAt(0).findViewById(R.id.et_content)).getText().toString());

        deleteRow(list, 0);
        assertEquals("合同.docx", text(list, 0, R.id.tv_name));
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // The deleted Word record is gone from the database, not just from the list.
        assertNull(HistoryDatabase.getInstance().docDao().findWord("笔记"));
    }

    private File saveImage(long logId, String name, long time) throws Exception {
        // An empty .jpg is created only so deletion can be seen; the same URI string goes into
        // both the ImageItem and the ScanRecord.
        String uri = Uri.fromFile(folder.newFile(name + ".jpg")).toString();
        String type = RecognitionType.PLANT_RECOGNITION.name();
        HistoryRecordStore.INSTANCE.saveRecord(new ImageItem(0, uri, type, name, 0.9, logId, time),
                new ScanRecord(0, uri, type, logId,
                        List.of(new ScanRecordItem(0, name, name, 0.9, "", "", ""))));
        // Parses the stored URI back to a file, so the test checks the exact path the record
        // points at.
        return new File(Uri.parse(uri).getPath());
    }

    private File saveWord(String name, long time) throws Exception {
        // Placed in the Word directory under the record's name with .docx, so the delete test can
        // see it removed; the file stays empty.
        File file = new File(FileStorageKt.getWordDir(), name + ".docx");
        file.getParentFile().mkdirs();
        file.createNewFile();
        HistoryRecordStore.INSTANCE.saveWord(new DocItem(0, ".docx", time, name),
                new WordRecord(0, name, Collections.emptyList(), List.of(name + "正文")));
        return file;
    }

    /** Opens the history on the given tab and waits for its two rows. */
    private RecyclerView open(int tab) throws InterruptedException {
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // Switched without animation; the fragment for the tab is still created asynchronously,
        // hence the waits below.
        pager.setCurrentItem(tab, false);
        idle();
        // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id, which by
        // default is the position.
        String tag = "f" + tab;
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag(tag).requireView()
                .findViewById(R.id.recycler_view);
        // Waits for the adapter to bind both saved records.
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    /** Enters edit mode, checks the row, confirms the delete and waits for one row left. */
    private void deleteRow(RecyclerView list, int row) throws InterruptedException {
        CommonNaviBar naviBar = activity.findViewById(R.id.navi_bar);
        // The same right button enters edit mode and later confirms the delete; its label tells
        // the two states apart.
        naviBar.binding.btRight.performClick();
        idle();
        ((CheckBox) list.getChildAt(row).findViewById(R.id.checkbox)).performClick();
        idle();
        // After one row is checked the button reads the delete label with a count of 1.
        assertEquals(activity.getString(R.string.history_delete, 1), naviBar.binding.btRight.getText().toString());
        naviBar.binding.btRight.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list drops to one row only after the confirm dialog's positive button removes the
        // record.
        waitUntil(() -> list.getChildCount() == 1);
        // After the delete the button is back to the manage label, so edit mode has ended.
        assertEquals(activity.getString(R.string.history_manager), naviBar.binding.btRight.getText().toString());
    }

    private static String text(RecyclerView list, int row, int id) {
        // Uses the attached child index, which matches list order here because both rows are on
        // screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs only tasks already due on the main looper; the clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
