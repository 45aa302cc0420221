/*
 * Runs CropActivityViewModel.recognize against a BaiduAiServer started for each test, with
 * ApiHosts.baidu pointed at its URL, and checks the RecognitionResult posted to getResults(). Each
 * test draws on a white bitmap, saves it as PNG, and passes its file URI through recognize(). That
 * helper observes the LiveData, polls the main looper and asserts exactly one result of the
 * requested type. The cast on getData() follows the type: String for text, ExcelTable for tables,
 * BdCountResultsBean for counting.
 */
package com.talrobex.scan.business.camera.crop.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import com.talrobex.scan.business.bdapi.data.BdCountItemBean;
import com.talrobex.scan.business.bdapi.data.BdCountResultsBean;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import config.ApiHosts;
import recognition.RecognitionType;
import recognition.bdapi.ExcelCell;
import recognition.bdapi.ExcelTable;
import recognition.bdapi.RecognitionResult;
import stubs.baidu.BaiduAiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recognitions from CropActivityViewModel against the Baidu stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityViewModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BaiduAiServer server;
    /**
     * JUnit makes a new test instance per test method, so every test gets a fresh view model with
     * no earlier results.
     */
    private final CropActivityViewModel viewModel = new CropActivityViewModel();

    @Before
    public void setUp() {
        server = BaiduAiServer.start();
        // The server's URL changes with each start, so the host is set again in every setUp.
        ApiHosts.baidu = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecognitionResult recognize(RecognitionType type, File image) throws InterruptedException {
        List<RecognitionResult> results = new ArrayList<>();
        // observeForever needs no lifecycle owner; every emission is appended to the list.
        viewModel.getResults().observeForever(results::add);
        viewModel.recognize(type, List.of(Uri.fromFile(image)));
        // Polls for at most 1200 x 50 ms = 60 s. Idling the main looper delivers values posted
        // from the background to the observer, and the loop stops as soon as one arrives.
        for (int i = 0; i < 1200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one emission is allowed; a second one posted before this check fails the test.
        assertEquals(1, results.size());
        assertEquals(type, results.get(0).getType());
        return results.get(0);
    }

    private File save(Bitmap bitmap) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Paint textPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // 40-pixel black anti-aliased text, the same for every drawn word.
        paint.setTextSize(40);
        return paint;
    }

    private static Bitmap white(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    @Test
    public void printedTextComesBackAsText() throws Exception {
        Bitmap bitmap = white(800, 200);
        // Mixed CJK, Latin and digits on one baseline at y = 110; both parts are checked
        // separately.
        new Canvas(bitmap).drawText("识别文字 Hello 123", 40, 110, textPaint());

        String text = (String) recognize(RecognitionType.TEXT_RECOGNITION, save(bitmap)).getData();

        assertTrue(text, text.contains("Hello 123"));
        assertTrue(text, text.contains("识别文字"));
    }

    @Test
    public void tableCellsComeBackInTheirRowsAndColumns() throws Exception {
        String[][] words = {{"Name", "Age", "City"}, {"Alice", "30", "Beijing"}};
        Bitmap bitmap = white(900, 260);
        Canvas canvas = new Canvas(bitmap);
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 3; column++) {
                // No grid lines are drawn. Columns start at x = 40, 340 and 640, and the baselines
                // sit at y = 90 and 200, so the layout alone has to form the 2 x 3 table.
                canvas.drawText(words[row][column], 40 + column * 300, 90 + row * 110, textPaint());
            }
        }

        ExcelTable table = (ExcelTable) recognize(RecognitionType.PIC_2_EXCEL_RECOGNITION, save(bitmap)).getData();

        assertEquals(2, table.getRowCount());
        assertEquals(3, table.getColumnCount());
        for (ExcelCell cell : table.getCells()) {
            // Each cell's own row and column index the expected words, so a misplaced cell fails.
            // An index outside 2 x 3 throws instead.
            assertEquals(words[cell.getRow()][cell.getColumn()], cell.getText());
        }
    }

    @Test
    public void aPageWithoutATableGivesNoTable() throws Exception {
        ExcelTable table = (ExcelTable) recognize(RecognitionType.PIC_2_EXCEL_RECOGNITION, save(white(400, 200))).getData();

        // A blank page gives counts of -1 rather than 0.
        assertEquals(-1, table.getRowCount());
        assertEquals(-1, table.getColumnCount());
    }

    @Test
    public void eachDarkDiscIsOneDetection() throws Exception {
        Bitmap bitmap = white(800, 300);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        for (int i = 0; i < 5; i++) {
            // Five discs of radius 40 with centers at x = 80, 230, 380, 530 and 680, leaving
            // 70-pixel gaps so none touch.
            canvas.drawCircle(80 + i * 150, 150, 40, paint);
        }

        BdCountResultsBean data = (BdCountResultsBean) recognize(RecognitionType.COUNT_STEEL_BAR, save(bitmap)).getData();

        int rebars = 0;
        for (BdCountItemBean item : data.getResults()) {
            // Only items named "rebar" count; other names in the results are ignored.
            if (item.getName().equals("rebar")) {
                rebars++;
            }
        }
        assertEquals(5, rebars);
    }

    @Test
    public void anUndecodableImageGivesAnEmptyResult() throws Exception {
        File file = folder.newFile();
        // The file exists but holds plain text, so it cannot be decoded as an image.
        Files.write(file.toPath(), "not an image".getBytes());

        assertNull(recognize(RecognitionType.ANIMAL_RECOGNITION, file).getData());
        // Even with null data a result is posted and kept as the LiveData's value.
        assertNotNull(viewModel.getResults().getValue());
    }
}
