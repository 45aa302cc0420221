/*
 * Exercises SCHistoryActivityViewModel's deletion of scan-count history against a real database
 * and real photo files. collectList() subscribes on an IO coroutine to observeAll(), the flow the
 * count list uses. The test takes its selection from an emission, deletes through the view model,
 * and waits until the flow drops the item and edit mode ends. It then checks that the point rows,
 * the record and the photo are gone only for the selected count. tearDown cancels the collector
 * before resetting the database.
 */
package com.talrobex.scan.business.camera.history.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Waits.waitUntil;

import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import history.HistoryDatabaseReset;
import history.HistoryDatabase;
import history.ScanCountRecordStore;
import history.ScItem;
import history.ScRecord;
import history.ScRecordItem;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deleting scan-count history through SCHistoryActivityViewModel. */
@RunWith(RobolectricTestRunner.class)
public class SCHistoryActivityViewModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Appended from the IO coroutine while the test thread reads it, hence a copy-on-write list.
     */
    private final List<List<ScItem>> emissions = new CopyOnWriteArrayList<>();
    private Job collector;

    @After
    public void tearDown() throws Exception {
        if (collector != null) {
            collector.cancel(null);
        }
        // Each test has its own application and data directory, so the next one opens a new database.
        HistoryDatabaseReset.reset();
    }

    /** Saves a count of a new photo with two points and returns the photo. */
    private File save(long logId) throws Exception {
        File photo = folder.newFile("count" + logId + ".jpg");
        String uri = Uri.fromFile(photo).toString();
        // Each save stores two points, so two saves leave four rows in scan_count_point.
        ScanCountRecordStore.INSTANCE.saveRecord(
                new ScItem(0, logId, uri, "COUNT_STEEL_BAR", "COUNT_STEEL_BAR", 2, logId),
                new ScRecord(0, logId, uri, "COUNT_STEEL_BAR", List.of(
                        new ScRecordItem(0, 10f, 20f, false),
                        new ScRecordItem(0, 30f, 40f, true))));
        return photo;
    }

    /** Collects the list the scan-count history fragment shows, as it is emitted. */
    private void collectList() {
        // Launches on GlobalScope with the IO dispatcher; both lambdas return Unit because
        // Kotlin's suspend block and FlowCollector require it.
        collector = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> HistoryDatabase.getInstance().scanCountDao().observeAll()
                        .collect((items, c) -> {
                            emissions.add(items);
                            return Unit.INSTANCE;
                        }, continuation));
    }

    private List<ScItem> latest() {
        return emissions.isEmpty() ? null : emissions.get(emissions.size() - 1);
    }

    /**
     * Counts points directly in SQL, to prove that deleting a count removes its child rows too.
     */
    private static int pointRows() {
        try (Cursor cursor = HistoryDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM scan_count_point", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void deletingTheSelectedCountRemovesItsRowsAndPhotoAndTheListEmitsWithoutIt() throws Exception {
        File deleted = save(1);
        File kept = save(2);
        collectList();
        waitUntil(() -> latest() != null && latest().size() == 2);
        ScItem selected = latest().stream().filter(it -> it.getLogId() == 1).findFirst().get();

        SCHistoryActivityViewModel viewModel = new SCHistoryActivityViewModel();
        // The view model starts outside edit mode, so a single toggle enters it before selecting.
        viewModel.toggleEditMode();
        viewModel.addItem(selected);
        viewModel.deleteImageItems();

        // The deletion runs asynchronously; the shrunken emission together with edit mode turning
        // false signals that it has finished.
        waitUntil(() -> latest().size() == 1 && Boolean.FALSE.equals(viewModel.getEditMode().getValue()));
        assertEquals(2, latest().get(0).getLogId());
        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        HistoryDatabase database = HistoryDatabase.getInstance();
        assertNull(database.scanCountDao().findRecordByLogId(1));
        assertEquals(2, database.scanCountDao().findRecordByLogId(2).getItemList().size());
        // Four point rows minus the deleted count's two leaves 2.
        assertEquals(2, pointRows());
        // Selection is cleared once edit mode ends.
        assertEquals(0, viewModel.getItemCount());
    }
}
