/*
 * Drives the picture-to-Word and picture-to-Excel result page with Robolectric. Each test fills
 * RecognitionStore with a type, picture URIs and a recognition result, then opens the activity as
 * the crop page would. The tests edit the shown text or cells, export or share, and check the
 * written file with Apache POI together with the history database rows. Writing runs on background
 * threads, so waitFor() idles the main looper until a toast or view state appears. Clicks pass
 * through a static double-click guard, so setUp resets it and tap() advances the clock before each
 * click.
 */
package com.talrobex.scan.business.camera.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.business.bdapi.data.BdDocResult;
import com.talrobex.scan.business.bdapi.data.BdDocResultBean;
import com.talrobex.scan.business.bdapi.data.BdDocWord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.lang.reflect.Field;

import app.runtime.FileStorageKt;
import click.DoubleClickGuard;
import history.HistoryDatabaseReset;
import history.DocItem;
import history.ExcelRecord;
import history.ExcelRecordCell;
import history.HistoryDatabase;
import history.WordRecord;
import recognition.RecognitionStore;
import recognition.RecognitionType;
import recognition.bdapi.ExcelCell;
import recognition.bdapi.ExcelTable;
import recognition.bdapi.RecognitionResult;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.FileProviderRoots;

/** Picture → Word and picture → Excel result screens: show, edit, export, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class Image2DocResultScreensTest {
    /**
     * The MIME type the shared Word file must carry.
     */
    private static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        FileProviderRoots.clear();
        // Granted up front so export writes its files without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The guard is static and each test's clock starts again, so the last tap of an earlier
        // test must not count.
        Field last = DoubleClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Pushes the guard's last tap back so that the first tap in this test counts as a fresh
        // one.
        last.set(null, -500L);
    }

    @After
    public void tearDown() throws Exception {
        // RecognitionStore is a singleton, so results left from one test would otherwise feed the
        // next page.
        RecognitionStore.INSTANCE.clear();
        // Each test has its own application and data directory, so the next one opens a new database.
        HistoryDatabaseReset.reset();
    }

    @Test
    public void wordResultShowsTheParagraphsAndExportsTheEditedText() throws Exception {
        Activity activity = openWordResult();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Two pages give two rows; the lines of a page join with a newline in one editable row.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("第一页第一行\n第一页第二行", content(list, 0));
        assertEquals("第二页", content(list, 1));
        // The number label reads position over total, "1/2" for the first of two pages.
        assertEquals("1/2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());

        ((EditText) list.getChildAt(0).findViewById(R.id.et_content)).setText("改过的\n第一页");
        tap(activity.findViewById(R.id.export_button));
        waitFor(() -> "文档已保存".equals(ShadowToast.getTextOfLatestToast()));

        File[] docs = new File(FileStorageKt.getWordDir()).listFiles();
        assertEquals(1, docs.length);
        assertEquals(List.of("改过的", "第一页", "第二页"), paragraphs(new FileInputStream(docs[0])));
        // The file name without its extension is the key the history tables use for the document.
        String name = docs[0].getName().replace(".docx", "");
        DocItem item = HistoryDatabase.getInstance().docDao().findItem(name);
        assertEquals(".docx", item.getExtension());
        WordRecord record = HistoryDatabase.getInstance().docDao().findWord(name);
        // The saved record keeps one text per page, newlines included, and not the split
        // paragraphs.
        assertEquals(List.of("改过的\n第一页", "第二页"), record.getTexts());
        assertEquals(2, record.getImageUris().size());
        for (String uri : record.getImageUris()) {
            File copy = new File(Uri.parse(uri).getPath());
            // Each page picture is copied into the scan photos folder rather than referring to the
            // original file.
            assertEquals(FileStorageKt.getScanPhotosDir(), copy.getParent());
            assertTrue(uri, copy.length() > 0);
        }
    }

    @Test
    public void excelResultShowsTheGridAndExportsAnEditedCellAtItsPlace() throws Exception {
        List<ExcelCell> cells = new ArrayList<>();
        // Builds a 2-row by 3-column table whose cell text encodes its row and column, so any
        // misplaced cell shows in the comparison.
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 3; column++) {
                cells.add(new ExcelCell("格" + row + column, row, column));
            }
        }
        RecognitionStore.INSTANCE.setCurrentType(RecognitionType.PIC_2_EXCEL_RECOGNITION);
        RecognitionStore.INSTANCE.setImageUris(List.of(picture("table.png")));
        RecognitionStore.INSTANCE.setResult(new RecognitionResult(RecognitionType.PIC_2_EXCEL_RECOGNITION,
                new ExcelTable(3, 2, cells)));
        Activity activity = open();

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getChildCount() == 6);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 6; i++) {
            // Position i sits at row i / 3, column i % 3; position 5 is row 1, column 2, the cell
            // edited below.
            assertEquals("格" + (i / 3) + (i % 3), cell(grid, i).getText().toString());
        }
        // Row 1 starts under row 0, column by column.
        assertEquals(grid.getChildAt(0).getLeft(), grid.getChildAt(3).getLeft());
        assertTrue(grid.getChildAt(3).getTop() >= grid.getChildAt(0).getBottom());
        assertTrue(grid.getChildAt(1).getLeft() >= grid.getChildAt(0).getRight());

        cell(grid, 5).setText("改过");
        tap(activity.findViewById(R.id.export_button));
        waitFor(() -> "表格已保存".equals(ShadowToast.getTextOfLatestToast()));

        File[] sheets = new File(FileStorageKt.getExcelDir()).listFiles();
        assertEquals(1, sheets.length);
        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(sheets[0]))) {
            XSSFSheet sheet = workbook.getSheetAt(0);
            // The cell edited at position 5 lands at sheet row 1, cell 2, while the unedited cells
            // keep their recognised text.
            assertEquals("改过", sheet.getRow(1).getCell(2).getStringCellValue());
            assertEquals("格00", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("格11", sheet.getRow(1).getCell(1).getStringCellValue());
        }
        ExcelRecord record = HistoryDatabase.getInstance().docDao().findExcel(sheets[0].getName().replace(".xlsx", ""));
        assertEquals(2, record.getRowCount());
        assertEquals(3, record.getColumnCount());
        assertTrue(record.getCells().stream().anyMatch(
                c -> c.getRow() == 1 && c.getColumn() == 2 && c.getText().equals("改过")));
    }

    @Test
    public void shareSaysWeChatIsMissingAndTheSystemItemOffersTheFile() throws Exception {
        Activity activity = openWordResult();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);

        // Each item tap closes the sheet, so the sheet is opened again before the second item.
        Dialog sheet = openShareSheet(activity);
        // A document is shared, so there is no picture to save.
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_share_picture).getVisibility());
        // WeChat is not installed in the test environment, so this item shows a toast and starts
        // nothing.
        tap(sheet.findViewById(R.id.tv_share_wx));
        waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This item goes through the system chooser with ACTION_SEND and a content URI; reading it
        // back yields the unedited paragraphs.
        tap(openShareSheet(activity).findViewById(R.id.tv_share_qq));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(DOCX, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(List.of("第一页第一行", "第一页第二行", "第二页"),
                paragraphs(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void aDocumentViewMadeAgainSharesTheFileOnce() throws Exception {
        Activity activity = openWordResult();
        FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment doc = null;
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof Image2DocResultDocFragment) {
                doc = fragment;
            }
        }
        // Detaching and reattaching destroys and recreates the fragment's view, so its view setup
        // runs a second time.
        fragments.beginTransaction().detach(doc).commitNow();
        fragments.beginTransaction().attach(doc).commitNow();

        doc.getView().findViewById(R.id.share_button).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq));
        waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
        // After the first start, idling lets any second share run; none must appear, so one click
        // shares once even after the view was remade.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private Activity openWordResult() throws Exception {
        RecognitionStore.INSTANCE.setCurrentType(RecognitionType.PIC_2_WORD_RECOGNITION);
        RecognitionStore.INSTANCE.setImageUris(List.of(picture("page1.png"), picture("page2.png")));
        RecognitionStore.INSTANCE.setResult(new RecognitionResult(RecognitionType.PIC_2_WORD_RECOGNITION, List.of(
                page("第一页第一行", "第一页第二行"), page("第二页"))));
        return open();
    }

    /** Opens the result page as the crop page does after a recognition. */
    private static Activity open() {
        Intent intent = Image2DocResultActivity.createIntent(RuntimeEnvironment.getApplication(), false);
        return Robolectric.buildActivity(Image2DocResultActivity.class, intent).setup().get();
    }

    private static Dialog openShareSheet(Activity activity) {
        activity.findViewById(R.id.share_button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** One page of the document-analysis reply, one word entry per line. */
    private static BdDocResultBean page(String... lines) {
        List<BdDocResult> results = new ArrayList<>();
        for (String line : lines) {
            results.add(new BdDocResult(new BdDocWord(line)));
        }
        return new BdDocResultBean(null, 1L, results);
    }

    private Uri picture(String name) throws Exception {
        // The picture's content does not matter; it only needs to be a real, non-empty image file
        // for the page and the copies.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** A tap a person makes, well after the one before. */
    private static void tap(View view) {
        // Advancing the looper clock by a second before each click keeps the double-click guard
        // from dropping taps that come in quick succession.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static String content(RecyclerView list, int position) {
        return ((EditText) list.getChildAt(position).findViewById(R.id.et_content)).getText().toString();
    }

    private static EditText cell(RecyclerView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.et_cell);
    }

    private static List<String> paragraphs(InputStream in) throws Exception {
        List<String> texts = new ArrayList<>();
        try (XWPFDocument document = new XWPFDocument(in)) {
            for (XWPFParagraph paragraph : document.getParagraphs()) {
                texts.add(paragraph.getText());
            }
        }
        return texts;
    }

    /** Runs the main looper until [done] holds; the files are written on background threads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 s with an AssertionError; each round idles first, so callbacks posted
        // from background threads run before the check.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
