/*
 * Feeds QrCodeScanActivity a picture through its album pick and checks the outcome. pick() writes
 * the bitmap to a PNG, opens the page, taps the album button, and answers the resulting pick
 * request with the file's URI. Decoding runs off the main thread, so each test polls until the
 * result view appears or a toast is shown. A decoded code shows its text and can be copied; a
 * blank picture shows the no-code toast, and the page keeps the scan view.
 */
package com.talrobex.scan.business.camera.qrscan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.scan.aismy3cxifh329cdo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** QR scan of a picture picked from the gallery: its text on the result view, or no code found. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedQrPictureShowsItsTextAndCopiesIt() throws Exception {
        // Includes non-ASCII characters, so the UTF-8 hint is needed for the decoded text to match
        // exactly.
        String text = "https://example.com/扫码?id=42";
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Paints each module of the 300×300 matrix as a black or white pixel, giving a clean code
        // image for the decoder.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        QrCodeScanActivity activity = pick(bitmap);
        waitUntil(() -> activity.findViewById(R.id.tv_result) != null);

        assertEquals(text, ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());
        // The copy button must put the exact decoded text on the clipboard as the first clip item.
        activity.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pictureWithoutCodeSaysSoAndStaysOnScanView() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A flat gray picture holds no code, so decoding must fail.
        bitmap.eraseColor(Color.LTGRAY);
        QrCodeScanActivity activity = pick(bitmap);
        waitUntil(() -> ShadowToast.shownToastCount() == 1);

        assertEquals(activity.getString(R.string.qr_scan_no_code), ShadowToast.getTextOfLatestToast());
        // The result view never inflates, so the scan view stays.
        assertEquals(null, activity.findViewById(R.id.tv_result));
    }

    /** Opens the scan page, taps the album and returns the picture as the gallery's pick. */
    private QrCodeScanActivity pick(Bitmap bitmap) throws Exception {
        File file = folder.newFile("pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the code pixels reach the decoder unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QrCodeScanActivity activity = Robolectric.buildActivity(QrCodeScanActivity.class).setup().get();
        activity.findViewById(R.id.tv_album).performClick();
        // The album tap starts an activity for result; answering that same request with RESULT_OK
        // delivers the picture as the gallery would.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return activity;
    }

    /**
     * Polls at most 200 times, 25 ms apart, about 5 s, and returns silently on timeout; the
     * assertions that follow report the failure.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
