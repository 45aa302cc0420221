/*
 * Drives the scan-count history page through Robolectric against a real history database. Each
 * test seeds counts with save(), opens the page with open() and waits for the rows. It then works
 * the navigation bar's right button, the row checkboxes, back and row taps, and checks both the
 * rows on screen and what remains in the database and on disk. The helpers read rows through
 * getChildAt, so they depend on every row being laid out; the tall-screen qualifier and the short
 * lists give that. The calls must come in order: save before open, open before any row helper, and
 * the first right-button tap before any checkbox.
 */
package com.talrobex.scan.business.camera.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitUntil;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.view.CommonNaviBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import history.HistoryDatabaseReset;
import history.HistoryDatabase;
import history.ScanCountRecordStore;
import history.ScItem;
import history.ScRecord;
import history.ScRecordItem;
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

/** The scan-count history screen: the saved counts, edit mode and deleting the selected ones. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ScanCountHistoryScreenTest {
    /**
     * Milliseconds in one day, 86,400,000, used to space save times so that their order is clear;
     * for example now - 2 * DAY is two days back.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Gives each test its own photo files, which are removed after the test, so the existence
     * checks on deleted photos start from fresh files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open(); every row and button helper reads these two fields, so they fail if called
     * before a page is opened.
     */
    private ScanCountHistoryActivity activity;
    private RecyclerView list;

    @After
    public void tearDown() throws Exception {
        // Each test has its own application and data directory, so the next one opens a new database.
        HistoryDatabaseReset.reset();
    }

    /** Saves a count of a new photo, as the count result page does, and returns the photo. */
    private File save(long logId, RecognitionType type, int count, long time) throws Exception {
        // The file name comes from logId, so two saves in one test must use different ids;
        // TemporaryFolder.newFile throws if the name already exists.
        File photo = folder.newFile("count" + logId + ".jpg");
        String uri = Uri.fromFile(photo).toString();
        // Stores one point per counted item, so the point list's size matches the count in the
        // summary; a count of 12 writes 12 points.
        List<ScRecordItem> points = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            points.add(new ScRecordItem(0, i, i, false));
        }
        // The summary item and the point record share logId and photo URI, which is how deleting
        // by selection later reaches both and the photo file.
        ScanCountRecordStore.INSTANCE.saveRecord(
                new ScItem(0, logId, uri, type.name(), type.name(), count, time),
                new ScRecord(0, logId, uri, type.name(), points));
        return photo;
    }

    /** Opens the history page and waits until it lists [rows] counts. */
    private void open(int rows) throws InterruptedException {
        // setup() runs the activity through create, start and resume, but the list fills
        // asynchronously, so the helper waits for the rows rather than reading them at once.
        activity = Robolectric.buildActivity(ScanCountHistoryActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        waitForRows(rows);
    }

    private void waitForRows(int rows) throws InterruptedException {
        // The adapter count alone is not enough: rows are read through getChildAt, so the wait
        // also needs that many child views laid out.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && list.getChildCount() == rows);
    }

    private static void idle() {
        // Runs the tasks queued on the main thread, so that click handlers and list refreshes take
        // effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CommonNaviBar naviBar() {
        return activity.findViewById(R.id.navi_bar);
    }

    private String rightButtonText() {
        return naviBar().binding.btRight.getText().toString();
    }

    private void tapRightButton() {
        naviBar().binding.btRight.performClick();
        // Idles after the click so that the mode change and any dialog are visible to the
        // assertions that follow.
        idle();
    }

    /**
     * The row index is a child index, which equals the adapter position only while all rows are
     * laid out from the top.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private CheckBox checkbox(int row) {
        return list.getChildAt(row).findViewById(R.id.checkbox);
    }

    private View arrow(int row) {
        return list.getChildAt(row).findViewById(R.id.iv_right_arrow);
    }

    /** The confirm dialog on top of the screen, if one shows. */
    private static AlertDialog shownDialog() {
        // ShadowDialog keeps every dialog ever shown, including dismissed ones, so only one still
        // showing counts; null means no confirm was raised.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static String time(long time) {
        // Uses the same pattern as the row's time text, in the default time zone, so a saved time
        // in milliseconds formats exactly as the row shows it.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    private static boolean saved(long logId) {
        // A count counts as saved while the DAO still finds its record by logId; deletion is
        // checked through this, independent of the list.
        return HistoryDatabase.getInstance().scanCountDao().findRecordByLogId(logId) != null;
    }

    @Test
    public void savedCountsAreListedNewestFirstWithTypeCountAndTime() throws Exception {
        // Saved out of order (oldest, newest, middle), so a list showing logIds 2, 3, 1 proves it
        // sorts by time, not by insertion order or id.
        long now = System.currentTimeMillis();
        save(1, RecognitionType.COUNT_STEEL_BAR, 12, now - 2 * DAY);
        save(2, RecognitionType.COUNT_ROUND_TIMBER, 7, now);
        save(3, RecognitionType.COUNT_STEEL_PIPE, 30, now - DAY);
        open(3);

        // Outside edit mode the right button carries the manager label, each row shows its arrow,
        // and the checkbox is hidden.
        assertEquals(activity.getString(R.string.history_manager), rightButtonText());
        String[] types = {"圆木计数", "钢管计数", "钢筋计数"};
        String[] counts = {"7", "30", "12"};
        long[] times = {now, now - DAY, now - 2 * DAY};
        for (int row = 0; row < 3; row++) {
            assertEquals(types[row], text(row, R.id.tv_type));
            assertEquals(counts[row], text(row, R.id.tv_count));
            assertEquals(time(times[row]), text(row, R.id.tv_time));
            assertEquals(View.VISIBLE, arrow(row).getVisibility());
            assertEquals(View.GONE, checkbox(row).getVisibility());
        }
    }

    @Test
    public void aCountSavedLaterJoinsTheOpenListAtTheTop() throws Exception {
        long now = System.currentTimeMillis();
        save(1, RecognitionType.COUNT_BEANS, 40, now - DAY);
        open(1);

        // Saved after the page opened; the row shows up without reopening because the list follows
        // the database, and its newer time puts it first.
        save(2, RecognitionType.COUNT_DISC_BUCKLE, 9, now);
        waitForRows(2);
        assertEquals("盘扣计数", text(0, R.id.tv_type));
        assertEquals("豆子计数", text(1, R.id.tv_type));
    }

    @Test
    public void theRightButtonSwitchesToEditModeWithCheckboxes() throws Exception {
        long now = System.currentTimeMillis();
        save(1, RecognitionType.COUNT_STEEL_BAR, 3, now - DAY);
        save(2, RecognitionType.COUNT_SQUARE_TUBE, 5, now);
        open(2);

        // The first tap enters edit mode: the button switches to the delete label, and rows trade
        // their arrows for unchecked checkboxes.
        tapRightButton();
        assertEquals(activity.getString(R.string.history_delete_yes), rightButtonText());
        for (int row = 0; row < 2; row++) {
            assertEquals(View.VISIBLE, checkbox(row).getVisibility());
            assertFalse(checkbox(row).isChecked());
            assertEquals(View.GONE, arrow(row).getVisibility());
        }
        // With nothing selected the delete button asks nothing and deletes nothing.
        tapRightButton();
        assertNull(shownDialog());
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void confirmingTheDeleteRemovesTheSelectedCountsFromTheListAndTheDatabase() throws Exception {
        long now = System.currentTimeMillis();
        File oldest = save(1, RecognitionType.COUNT_STEEL_BAR, 3, now - 2 * DAY);
        File middle = save(2, RecognitionType.COUNT_WHEEL_BUCKLE, 4, now - DAY);
        File newest = save(3, RecognitionType.COUNT_SQUARE_TIMBER, 5, now);
        open(3);

        tapRightButton();
        // Selects the newest (logId 3) and oldest (logId 1) rows, leaving logId 2 in the middle as
        // the only survivor.
        checkbox(0).performClick();
        checkbox(2).performClick();
        idle();
        tapRightButton();
        AlertDialog dialog = shownDialog();
        assertNotNull(dialog);
        // Confirming starts a deletion that runs asynchronously, so the checks below wait for the
        // list and the button first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitForRows(1);
        waitUntil(() -> activity.getString(R.string.history_manager).equals(rightButtonText()));
        assertEquals("轮扣计数", text(0, R.id.tv_type));
        // Both the database record and the photo file go for each selected count, and the
        // unselected one keeps both.
        assertFalse(saved(1));
        assertTrue(saved(2));
        assertFalse(saved(3));
        assertFalse(oldest.exists());
        assertTrue(middle.exists());
        assertFalse(newest.exists());
        // Edit mode has ended, so the row shows its arrow again and a tap opens it.
        assertEquals(View.GONE, checkbox(0).getVisibility());
        assertEquals(View.VISIBLE, arrow(0).getVisibility());
        list.getChildAt(0).performClick();
        // The detail page receives the record's logId as the "log_id" extra; -1 would mean the
        // extra is missing.
        assertEquals(2L, shadowOf(activity).getNextStartedActivity().getLongExtra("log_id", -1));
    }

    @Test
    public void cancellingTheDeleteKeepsTheSelectedCounts() throws Exception {
        long now = System.currentTimeMillis();
        File older = save(1, RecognitionType.COUNT_STEEL_BAR, 3, now - DAY);
        File newer = save(2, RecognitionType.COUNT_STEEL_PIPE, 8, now);
        open(2);

        tapRightButton();
        checkbox(0).performClick();
        checkbox(1).performClick();
        idle();
        tapRightButton();
        // Cancelling must leave everything in place; the sleep between two idles lets any
        // background work that cancelling might have started finish before the checks.
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Thread.sleep(200);
        idle();

        assertEquals(2, list.getChildCount());
        assertTrue(saved(1));
        assertTrue(saved(2));
        assertTrue(older.exists());
        assertTrue(newer.exists());
        // Still in edit mode with the selection kept, so a second delete can be confirmed.
        assertTrue(checkbox(0).isChecked());
        assertTrue(checkbox(1).isChecked());
        // The kept selection is still non-empty, so a second delete tap raises the confirm dialog
        // again.
        tapRightButton();
        assertNotNull(shownDialog());
    }

    @Test
    public void aRowUncheckedAfterTheListRefreshedIsNotDeleted() throws Exception {
        long now = System.currentTimeMillis();
        save(1, RecognitionType.COUNT_STEEL_BAR, 3, now - 2 * DAY);
        save(2, RecognitionType.COUNT_STEEL_PIPE, 8, now - DAY);
        open(2);

        tapRightButton();
        checkbox(0).performClick();
        idle();
        // A count saved meanwhile moves the selected row down; it stays selected.
        save(3, RecognitionType.COUNT_BEANS, 20, now);
        waitForRows(3);
        assertEquals("钢管计数", text(1, R.id.tv_type));
        assertTrue(checkbox(1).isChecked());
        assertFalse(checkbox(0).isChecked());

        // Unchecked again, nothing is selected, so delete asks nothing and removes nothing.
        checkbox(1).performClick();
        idle();
        tapRightButton();
        assertNull(shownDialog());
        assertTrue(saved(2));
    }

    @Test
    public void backLeavesEditModeBeforeItClosesThePage() throws Exception {
        save(1, RecognitionType.COUNT_STEEL_BAR, 3, System.currentTimeMillis());
        open(1);

        tapRightButton();
        checkbox(0).performClick();
        // The first back only leaves edit mode, clearing the checkboxes and restoring the button;
        // only the second back finishes the page.
        naviBar().binding.ivBack.performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.history_manager), rightButtonText());
        assertEquals(View.GONE, checkbox(0).getVisibility());

        naviBar().binding.ivBack.performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapOnARowOpensItsDetailOnlyOutsideEditMode() throws Exception {
        save(42, RecognitionType.COUNT_STEEL_BAR, 3, System.currentTimeMillis());
        open(1);

        tapRightButton();
        // In edit mode a row tap starts no activity.
        list.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back leaves edit mode, after which the same tap opens the detail page for logId 42.
        naviBar().binding.ivBack.performClick();
        idle();
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.talrobex.scan.business.camera.history.ScanCountHistoryDetailActivity",
                detail.getComponent().getClassName());
        assertEquals(42L, detail.getLongExtra("log_id", -1));
    }
}
