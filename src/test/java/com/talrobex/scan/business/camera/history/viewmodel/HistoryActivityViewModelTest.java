/*
 * Exercises HistoryActivityViewModel's deletion of image-recognition history and document history
 * against a real database and real files. collectList() subscribes on an IO coroutine to the same
 * item flow the history list uses and records every emission. The tests take their selections from
 * those emissions, as the list would, and wait for the flow and the edit-mode LiveData to settle.
 * They then check the database rows, the candidate table and the photo or document files. tearDown
 * cancels the collector before resetting the database, so no subscription outlives the test.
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

import app.runtime.FileStorageKt;
import history.HistoryDatabaseReset;
import history.HistoryRecordStore;
import history.DocItem;
import history.HistoryDatabase;
import history.ImageItem;
import history.ScanRecord;
import history.ScanRecordItem;
import history.WordRecord;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deleting image-recognition history through HistoryActivityViewModel. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityViewModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Written from the IO coroutine and read from the test thread, so it is a copy-on-write list
     * that is safe to read while the collector appends.
     */
    private final List<List<ImageItem>> emissions = new CopyOnWriteArrayList<>();
    private Job collector;

    @After
    public void tearDown() throws Exception {
        if (collector != null) {
            // Kotlin's Job.cancel takes an optional cause; from Java it must be passed explicitly,
            // and null cancels with no cause.
            collector.cancel(null);
        }
        // Each test has its own application and data directory, so the next one opens a new database.
        HistoryDatabaseReset.reset();
    }

    /** Saves a recognition of a new photo with two candidates and returns the photo. */
    private File save(long logId) throws Exception {
        File photo = folder.newFile("photo" + logId + ".jpg");
        String uri = Uri.fromFile(photo).toString();
        // Each save writes one item and two candidate rows, so two saves put four rows in
        // recognition_item.
        HistoryRecordStore.INSTANCE.saveRecord(
                new ImageItem(0, uri, "PLANT_RECOGNITION", "rose", 0.9, logId, logId),
                new ScanRecord(0, uri, "PLANT_RECOGNITION", logId, List.of(
                        new ScanRecordItem(0, "rose", "flower", 0.9, "", "", ""),
                        new ScanRecordItem(0, "tulip", "flower", 0.1, "", "", ""))));
        return photo;
    }

    /** Collects the list the history fragment shows, as it is emitted. */
    private void collectList() {
        // Launches the collection on GlobalScope with the IO dispatcher; the outer lambda is the
        // suspend block and the inner one the FlowCollector, and each returns Unit to satisfy
        // Kotlin's signatures.
        collector = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> HistoryDatabase.getInstance().imageDao().getAllFlow()
                        .collect((items, c) -> {
                            emissions.add(items);
                            return Unit.INSTANCE;
                        }, continuation));
    }

    private List<ImageItem> latest() {
        // Returns null until the first emission arrives, which is why the first wait checks for
        // null before reading the size.
        return emissions.isEmpty() ? null : emissions.get(emissions.size() - 1);
    }

    private static ScanRecord record(long logId) throws InterruptedException {
        // Blocks on the flow's first value; null means no record exists for that logId.
        return (ScanRecord) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                FlowKt.firstOrNull(HistoryDatabase.getInstance().historyDao().getRecordByLogId(logId), continuation));
    }

    private static int candidateRows() {
        // Counts candidate rows directly in SQL, to show that deleting a record also drops its
        // child rows.
        try (Cursor cursor = HistoryDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM recognition_item", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void deletingTheSelectedRecordRemovesItsRowsAndPhotoAndTheListEmitsWithoutIt() throws Exception {
        File deleted = save(1);
        File kept = save(2);
        collectList();
        waitUntil(() -> latest() != null && latest().size() == 2);
        // The selected item comes from an emission, just as the fragment hands over a row it
        // received.
        ImageItem selected = latest().stream().filter(it -> it.getLogId() == 1).findFirst().get();

        HistoryActivityViewModel viewModel = new HistoryActivityViewModel();
        viewModel.setEditMode(true);
        viewModel.addImageItem(selected);
        // A document selected on the other tab is not deleted, and leaving edit mode forgets it.
        viewModel.addDocItem(new DocItem(9, ".docx", 1L, "other"));
        viewModel.deleteImageItems();

        // Deletion is asynchronous; the flow shrinking to one item and edit mode turning false
        // mark that it is finished.
        waitUntil(() -> latest().size() == 1 && Boolean.FALSE.equals(viewModel.getEditMode().getValue()));
        assertEquals(2, latest().get(0).getLogId());
        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        assertNull(record(1));
        assertEquals(2, record(2).getItems().size());
        // Four candidate rows (two per save) minus the two of the deleted record leaves 2.
        assertEquals(2, candidateRows());
        assertEquals(0, viewModel.getSelectedImageCount());
        // Leaving edit mode clears both selections, including the document that was never deleted.
        assertEquals(0, viewModel.getSelectedDocCount());
    }

    @Test
    public void theSameRecordFromTwoEmissionsIsSelectedOnce() throws Exception {
        save(1);
        collectList();
        waitUntil(() -> latest() != null && latest().size() == 1);
        ImageItem first = latest().get(0);
        save(2);
        waitUntil(() -> latest().size() == 2);
        // The same stored record, read again as a different object from a later emission;
        // selecting both must still count as one.
        ImageItem again = latest().stream().filter(it -> it.getLogId() == 1).findFirst().get();

        HistoryActivityViewModel viewModel = new HistoryActivityViewModel();
        viewModel.setEditMode(true);
        viewModel.addImageItem(first);
        viewModel.addImageItem(again);

        assertEquals(1, viewModel.getSelectedImageCount());
    }

    @Test
    public void deletingASelectedDocumentDeletesItsFileAndItsPictures() throws Exception {
        File picture = folder.newFile("page.jpg");
        File document = new File(FileStorageKt.getWordDir(), "notes.docx");
        // mkdirs returns false when the folder already exists, so the check also accepts an
        // existing folder.
        assertTrue(document.getParentFile().mkdirs() || document.getParentFile().isDirectory());
        assertTrue(document.createNewFile());
        HistoryRecordStore.INSTANCE.saveWord(new DocItem(0, ".docx", 1L, "notes"),
                new WordRecord(0, "notes", List.of(Uri.fromFile(picture).toString()), List.of("text")));
        // Read back from the database, as the document list would supply it, rather than reusing
        // the object passed to saveWord.
        DocItem saved = HistoryDatabase.getInstance().docDao().findItem("notes");

        HistoryActivityViewModel viewModel = new HistoryActivityViewModel();
        viewModel.setEditMode(true);
        viewModel.addDocItem(saved);
        viewModel.deleteDocItems();

        // Edit mode turning false marks the end of the asynchronous deletion of the document, its
        // page pictures and its row.
        waitUntil(() -> Boolean.FALSE.equals(viewModel.getEditMode().getValue()));
        assertFalse(document.exists());
        assertFalse(picture.exists());
        assertNull(HistoryDatabase.getInstance().docDao().findItem("notes"));
    }
}
