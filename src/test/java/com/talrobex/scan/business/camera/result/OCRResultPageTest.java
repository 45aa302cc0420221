/*
 * Drives the text recognition result page under Robolectric against a local stub of the Baidu AI
 * server. setUp fills the shared RecognitionStore with the text type, a stale result and one
 * rendered photo, then opens the page. The first test checks that the stale text is shown, re-runs
 * recognition on the photo, and follows the new text through the copy and save buttons to the
 * clipboard and to a single .txt file. The second test checks that whitespace-only text is
 * refused. The store is a shared singleton, so tearDown must clear it and stop the server, or the
 * next test would start from stale state.
 */
package com.talrobex.scan.business.camera.result;

import static com.talrobex.scan.business.camera.GeneralCameraToOcrTest.await;
import static com.talrobex.scan.business.camera.GeneralCameraToOcrTest.picture;
import static com.talrobex.scan.business.camera.GeneralCameraToOcrTest.resetTapGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.scan.aismy3cxifh329cdo.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.runtime.FileStorageKt;
import config.ApiHosts;
import recognition.RecognitionStore;
import recognition.RecognitionType;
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
import org.robolectric.shadows.ShadowToast;

/** The text result page: re-run, copy and save as .txt; blank text is not saved. */
@RunWith(RobolectricTestRunner.class)
public class OCRResultPageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BaiduAiServer server;
    private OCRResultActivity page;
    private EditText text;

    @Before
    public void setUp() throws Exception {
        resetTapGuard();
        // Saving writes to external storage, so the permission is granted before the page is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = BaiduAiServer.start();
        // Points the app's API host at the stub, so the re-run is answered locally.
        ApiHosts.baidu = server.url();
        // The re-run must produce this exact text, because the test later waits for it to appear
        // in the field.
        File photo = picture(folder.newFile("page.png"), 800, 200, "Hello 123");
        RecognitionStore.INSTANCE.setCurrentType(RecognitionType.TEXT_RECOGNITION);
        // The stored result differs from what the photo reads. The first assertion therefore
        // proves the page shows the store, and a later change proves recognition actually ran.
        RecognitionStore.INSTANCE.setResult(new RecognitionResult(RecognitionType.TEXT_RECOGNITION, "旧的文字"));
        RecognitionStore.INSTANCE.setImageUris(List.of(Uri.fromFile(photo)));
        // setup() drives create, start and resume, so the page has already read the store when it
        // is returned.
        page = Robolectric.buildActivity(OCRResultActivity.class).setup().get();
        text = page.findViewById(R.id.et_result);
    }

    @After
    public void tearDown() {
        server.stop();
        RecognitionStore.INSTANCE.clear();
    }

    private void tap(int id) {
        // Taps closer than the shared guard's interval are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(id).performClick();
    }

    private File[] savedFiles() {
        // When the directory does not exist yet, listFiles gives null; an empty array is returned
        // instead, so counting saved files yields 0 rather than failing.
        File[] files = new File(FileStorageKt.getOcrDir()).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void reRunReplacesTheTextWhichIsCopiedAndSavedAsTxt() throws Exception {
        assertEquals("旧的文字", text.getText().toString());

        tap(R.id.btn_replace);
        // The supplier yields null rather than false until the new text has arrived.
        await(() -> text.getText().toString().contains("Hello 123") ? true : null);
        // Whatever the recognizer returned becomes the reference for copy and save, so the test
        // never needs the full recognized text.
        String shown = text.getText().toString();

        tap(R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(R.id.btn_save);
        // The save is confirmed by its success toast, and only after that is the directory
        // checked.
        await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(page.getString(R.string.identity_result_save_suc)) ? true : null);
        File[] files = savedFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".txt"));
        // The file body must equal the shown text byte for byte when decoded as UTF-8.
        assertEquals(shown, new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void blankTextIsNotSaved() throws Exception {
        // Only spaces and a newline, which the page must treat as blank.
        text.setText("  \n ");
        tap(R.id.btn_save);
        // Lets the click's posted work, and the toast it shows, run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(page.getString(R.string.can_not_save_empty_content), ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedFiles().length);
    }
}
