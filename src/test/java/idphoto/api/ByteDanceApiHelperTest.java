/*
 * Sends generated bitmaps through the helper's four image requests to a local server that is
 * started before each test and stopped after it, with both ApiHosts fields pointed at it. Each
 * input is written as a PNG file in a temporary folder and turned into the upload string by
 * ImageUtils.compressImage. Each reply is unwrapped by success or failure and its base64 image
 * decoded. The result is then judged by measured properties (size, colour count, luminance range,
 * saturation, roughness) rather than by exact pixels. The last test checks the error codes kept in
 * Failure payloads and one mapped message.
 */
package idphoto.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import com.talrobex.scan.business.bytedanceapi.data.ArtResultBean;
import com.talrobex.scan.business.bytedanceapi.data.CartoonResultBean;
import com.talrobex.scan.business.bytedanceapi.data.IdPhotoResultBean;
import com.talrobex.scan.business.bytedanceapi.data.PicRepairResultBean;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import app.runtime.ImageUtils;
import config.ApiHosts;
import stubs.volcengine.VolcengineVisualServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AI Meitu effects through ByteDanceApiHelper against the Volcengine stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ByteDanceApiHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private VolcengineVisualServer server;
    /**
     * One shared helper serves every test, so each test's hosts are set in setUp, not here.
     */
    private final ByteDanceApiHelper helper = ByteDanceApiHelper.instance;

    @Before
    public void setUp() {
        server = VolcengineVisualServer.start();
        // Both hosts get the same server, so every request reaches it whichever of the two it
        // uses.
        ApiHosts.volcengine = server.url();
        ApiHosts.bytedanceCv = server.url();
    }

    @After
    public void tearDown() {
        // Stopping the server after each test lets the next setUp start its own.
        server.stop();
    }

    /** The upload encoding the app uses: the image file compressed to base64 JPEG. */
    private String encode(Bitmap bitmap) throws Exception {
        // TemporaryFolder.newFile fails when the name already exists, so encode can run only once
        // per test. That is why the ID photo test encodes once and reuses the string.
        File file = folder.newFile("input.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored and the file carries the exact
            // pixels into compressImage.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return ImageUtils.compressImage(file.getPath());
    }

    private static Bitmap decode(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null for bytes it cannot decode. The assert turns that into a
        // named failure instead of a later NullPointerException.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull("result does not decode", bitmap);
        return bitmap;
    }

    private static <T> T success(ApiResult result, Class<T> type) {
        assertTrue("not a success: " + result, result instanceof ApiResult.Success);
        // type.cast throws ClassCastException if the success holds a different bean, so the
        // caller's expected type is checked as well.
        return type.cast(((ApiResult.Success) result).getResult());
    }

    private static Bitmap bitmap(int width, int height) {
        // A new ARGB_8888 bitmap starts with every pixel 0, which is transparent black, until the
        // test paints it.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Mean absolute luminance step between horizontal neighbours inside [x0, x1). */
    private static double roughness(Bitmap bitmap, int x0, int x1) {
        double sum = 0;
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = x0 + 1; x < x1; x++) {
                sum += Math.abs(luminance(bitmap.getPixel(x, y)) - luminance(bitmap.getPixel(x - 1, y)));
                n++;
            }
        }
        return sum / n;
    }

    private static double luminance(int color) {
        // These are Rec. 601 luma weights, which sum to 1, so the result runs from 0 to 255. For
        // example, rgb(60, 50, 40) gives 17.94 + 29.35 + 4.56 ≈ 51.9.
        return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
    }

    private static float saturation(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // hsv[1] is the saturation, from 0 for grey up to 1.
        return hsv[1];
    }

    @Test
    public void cartoonCutsThePhotoToFewColours() throws Exception {
        Bitmap input = bitmap(160, 120);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                // Red steps by at least 1 per column, from 0 at x = 0 to 255 at x = 159. Green
                // steps by at least 2 per row, from 0 to 255, and blue is fixed at 128. So all
                // 19,200 input pixels are distinct colours.
                input.setPixel(x, y, Color.rgb(x * 255 / 159, y * 255 / 119, 128));
            }
        }

        CartoonResultBean bean = success(helper.requestCartoon(encode(input)), CartoonResultBean.class);
        Bitmap result = decode(bean.getData().getImage());

        assertEquals(160, result.getWidth());
        assertEquals(120, result.getHeight());
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                colours.add(result.getPixel(x, y));
            }
        }
        // More than one colour rules out a flat fill, and at most 64 shows that the 19,200 input
        // colours were reduced.
        assertTrue("colours: " + colours.size(), colours.size() > 1 && colours.size() <= 64);
        // The gradient survives as steps: dark red at the left, full red at the right.
        assertTrue(Color.red(result.getPixel(2, 60)) < 90);
        // At x = 157 the input red is 157 × 255 / 159 = 251, so an exact 255 means the top step
        // rounds up to full. At x = 2 the input red is 3, and any step under 90 is accepted.
        assertEquals(255, Color.red(result.getPixel(157, 60)));
    }

    /** Also the painting request's slip: the image itself must reach the service in binary_data_base64. */
    @Test
    public void paintingStyleSmoothsTheImageItWasSent() throws Exception {
        Bitmap input = bitmap(120, 80);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 120; x++) {
                boolean left = x < 60;
                // The left half is a checkerboard of 2 by 2 black and white blocks, and the right
                // half is solid red.
                boolean dark = ((x / 2) + (y / 2)) % 2 == 0;
                input.setPixel(x, y, left ? (dark ? Color.BLACK : Color.WHITE) : Color.RED);
            }
        }

        ArtResultBean bean = success(helper.requestPaintingStyle(encode(input)), ArtResultBean.class);
        assertEquals(1, bean.getData().getBinaryDataBase64().size());
        Bitmap result = decode(bean.getData().getBinaryDataBase64().get(0));

        assertEquals(120, result.getWidth());
        assertEquals(80, result.getHeight());
        // Columns 4 to 55 stay inside the checkerboard, clear of the image edge and of the split
        // at x = 60. There the colour flips at every even x, so 25 of the 51 pairs in a row jump
        // by 255. That makes the roughness before about 125, and the result must bring it below
        // about 42.
        double before = roughness(input, 4, 56);
        double after = roughness(result, 4, 56);
        assertTrue("roughness " + before + " -> " + after, after < before / 3);
        // This pixel lies 30 px inside the red half, far from the split, and must still be nearly
        // pure red.
        int red = result.getPixel(90, 40);
        assertTrue(Integer.toHexString(red), Color.red(red) > 200 && Color.green(red) < 60 && Color.blue(red) < 60);
    }

    @Test
    public void oldPhotoRestoreStretchesContrastAndColour() throws Exception {
        Bitmap input = bitmap(160, 120);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                // Red runs from 110 to 150, green from 105 to 135, and blue from 100 to 120, since
                // x + y reaches 278 at the far corner. That gives a dim, low-contrast image:
                // luminance goes from about 105.9 at (0, 0) to about 137.8 at (159, 119), a range
                // near 32.
                input.setPixel(x, y, Color.rgb(110 + x * 40 / 159, 105 + y * 30 / 119, 100 + (x + y) * 20 / 278));
            }
        }

        PicRepairResultBean bean = success(helper.requestPhotoRestore(encode(input)), PicRepairResultBean.class);
        Bitmap result = decode(bean.getData().getImage());

        assertEquals(160, result.getWidth());
        assertEquals(120, result.getHeight());
        // Minima start at 255 and maxima at 0, the two ends of the luminance range, so the first
        // pixel sets both.
        double minBefore = 255, maxBefore = 0, minAfter = 255, maxAfter = 0;
        double saturationBefore = 0, saturationAfter = 0;
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                int in = input.getPixel(x, y);
                int out = result.getPixel(x, y);
                minBefore = Math.min(minBefore, luminance(in));
                maxBefore = Math.max(maxBefore, luminance(in));
                minAfter = Math.min(minAfter, luminance(out));
                maxAfter = Math.max(maxAfter, luminance(out));
                saturationBefore += saturation(in);
                saturationAfter += saturation(out);
            }
        }
        assertTrue("range before " + (maxBefore - minBefore), maxBefore - minBefore < 60);
        // The result must spread its luminance over more than 180 of the 255 levels and more than
        // double the summed saturation.
        assertTrue("range after " + (maxAfter - minAfter), maxAfter - minAfter > 180);
        assertTrue("saturation " + saturationBefore + " -> " + saturationAfter, saturationAfter > 2 * saturationBefore);
    }

    /** A dark head on a white wall, as one-inch blue and two-inch red ID photos. */
    @Test
    public void idPhotoHasTheIdAspectAndTheRequestedBackground() throws Exception {
        Bitmap input = bitmap(300, 300);
        input.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(60, 50, 40));
        // The head colour has a luminance of about 51.9, under the limit of 90 that is checked on
        // the result's centre pixel.
        new Canvas(input).drawCircle(150, 150, 80, paint);
        // The image is encoded once and reused for both requests, since encode can create its file
        // only once per test.
        String image = encode(input);

        // Each row holds the expected width and height for one sizeIndex, and backgrounds holds
        // full-alpha ARGB values by colorIndex.
        int[][] sizes = {{295, 413}, {413, 579}};
        int[] backgrounds = {0xFF438EDB, 0xFFFF0000};
        // The same index is used for both size and colour, so only the pairs (0, 0) and (1, 1) are
        // requested.
        for (int size = 0; size < 2; size++) {
            // colorIndex 0 is blue and 1 red (ImageData.colorName); sizeIndex 0 one inch, 1 two inch.
            IdPhotoResultBean bean = success(helper.requestIdPhoto(image, size, size), IdPhotoResultBean.class);
            Bitmap result = decode(bean.getData().getImage());

            int width = sizes[size][0];
            int height = sizes[size][1];
            assertEquals(width, result.getWidth());
            assertEquals(height, result.getHeight());
            int background = backgrounds[size];
            // Comparing whole ARGB ints means the four corners, and a point 3 px in from the left
            // edge, must be exactly the opaque background with no alpha or tint.
            assertEquals(background, result.getPixel(0, 0));
            assertEquals(background, result.getPixel(width - 1, 0));
            assertEquals(background, result.getPixel(0, height - 1));
            assertEquals(background, result.getPixel(width - 1, height - 1));
            assertEquals(background, result.getPixel(3, height / 2));
            int head = result.getPixel(width / 2, height / 2);
            // The centre pixel must still be the dark head, not filled with background.
            assertTrue(Integer.toHexString(head), luminance(head) < 90);
        }
    }

    /** The error-code slip: a failure reply keeps its code for mapErrorMessage. */
    @Test
    public void aBadImageFailsWithItsErrorCode() {
        // This is valid base64 of text that is not an image.
        String notAnImage = Base64.encodeToString(
                "not an image".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        ApiResult cartoon = helper.requestCartoon(notAnImage);
        ApiResult painting = helper.requestPaintingStyle(notAnImage);
        ApiResult idPhoto = helper.requestIdPhoto(notAnImage, 0, 0);
        // The restore request gets an empty string rather than bad bytes, and a different code is
        // expected from it.
        ApiResult restore = helper.requestPhotoRestore("");

        // Integer.valueOf makes JUnit use assertEquals(Object, Object). A bare int against the
        // Integer from getErrorCode would not compile, because the call would be ambiguous with
        // the long overload. Each payload is cast to the bean of its own request.
        assertEquals(Integer.valueOf(50207), ((CartoonResultBean) failure(cartoon)).getErrorCode());
        assertEquals(Integer.valueOf(50207), ((ArtResultBean) failure(painting)).getErrorCode());
        assertEquals(Integer.valueOf(50207), ((IdPhotoResultBean) failure(idPhoto)).getErrorCode());
        assertEquals(Integer.valueOf(50206), ((PicRepairResultBean) failure(restore)).getErrorCode());
        assertEquals("请求失败，请稍后再试", helper.mapErrorMessage(50207));
    }

    private static Object failure(ApiResult result) {
        assertTrue("not a failure: " + result, result instanceof ApiResult.Failure);
        // A Failure must carry the parsed reply bean, because the error codes are read from it.
        Object payload = ((ApiResult.Failure) result).getPayload();
        assertNotNull("failure lost its reply", payload);
        return payload;
    }
}
