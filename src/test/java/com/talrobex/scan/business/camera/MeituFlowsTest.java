/*
 * Drives the ID photo and AI effect screens under Robolectric. Each next page is built from the
 * intent the previous page started, and waitFor keeps the main looper running while background
 * calls reach the server. Both image hosts point at one VolcengineVisualServer per test, and the
 * failure tests stop it or swap in a silent socket. Gallery saves are caught by output streams
 * registered for MediaStore rows on the shadow content resolver. Shared singletons,
 * ImageSelectionStore and IdPhotoObject, carry state from page to page.
 */
package com.talrobex.scan.business.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.config.PictureConfig;
import com.scan.aismy3cxifh329cdo.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.talrobex.scan.business.camera.crop.IDAlignActivity;
import com.talrobex.scan.business.camera.model.IdPhotoObject;
import com.talrobex.scan.databinding.ActivityIdcolorChooseBinding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.dialog.OpenSettingDialog;
import app.ui2.IdConfirmDialog;
import click.DoubleClickGuard;
import config.ApiHosts;
import recognition.ImageSelectionStore;
import recognition.RecognitionType;
import recognition.SelectedImage;
import stubs.volcengine.VolcengineVisualServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The ID photo (size, picked photo, framing, colour, save) and an AI Meitu effect (picked photo,
 * processing, result, save), each through its screens against the Volcengine stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeituFlowsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private VolcengineVisualServer server;

    @Before
    public void setUp() throws Exception {
        server = VolcengineVisualServer.start();
        // Both hosts name the same server, so either kind of request reaches it.
        ApiHosts.volcengine = server.url();
        ApiHosts.bytedanceCv = server.url();
        // Camera and storage access are granted up front, and single tests deny one of them to
        // reach the refusal paths.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the tap guards are static; each test's clock starts again
        for (Class<?> guard : new Class<?>[] {DoubleClickGuard.class, DoubleUtils.class}) {
            Field last = guard.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // A last tap at -1000 ms puts clock time 0 a full second after it, so the first tap of
            // each test is not dropped.
            last.setLong(null, -1000L);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A portrait on a grey wall: a dark face in the middle. */
    private File photo() throws Exception {
        // A 300 by 400 grey picture, with a brown block for the face drawn next.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 200, 200));
        // The face covers x 90 to 209 and y 120 to the bottom: a 120 by 280 px block, centred
        // across the width (90 + 120 + 90 = 300).
        for (int y = 120; y < 400; y++) {
            for (int x = 90; x < 210; x++) {
                bitmap.setPixel(x, y, Color.rgb(90, 60, 40));
            }
        }
        File file = folder.newFile("portrait.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 95, so colours come back close to the drawn ones but not
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of idling and a 50 ms sleep, about ten seconds, ending early as soon
        // as done holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more, so a timeout fails with the given message.
        assertTrue(what, done.getAsBoolean());
    }

    /** The camera page opens the picker; the picker hands back [file] as the user's pick. */
    private static void pickFromGallery(Activity camera, int albumButton, File file) {
        camera.findViewById(albumButton).performClick();
        ShadowActivity shadow = shadowOf(camera);
        // plain starts are listed too, with no request code
        ShadowActivity.IntentForResult picker;
        do {
            picker = shadow.getNextStartedActivityForResult();
        } while (picker != null && picker.requestCode < 0);
        assertNotNull("picker not opened", picker);
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getPath());
        media.setPath(file.getPath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        // The selection list is put under PictureConfig.EXTRA_RESULT_SELECTION, with the file path
        // as given rather than made absolute.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, list));
    }

    /** What [activity] saves to the gallery: the rows it inserts are numbered from 1. */
    private static ByteArrayOutputStream gallery(Activity activity) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Rows 1 to 3 all write into the same buffer, so a save to any of the first three rows
        // lands in it. This must be called before the save tap.
        for (int row = 1; row <= 3; row++) {
            shadowOf(activity.getContentResolver()).registerOutputStream(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), bytes);
        }
        return bytes;
    }

    /** Waits for [from] to start a [type] page and builds it. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " not started", () -> {
            // Drains started intents until one for the wanted class appears. Any other intents
            // read along the way are dropped.
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        // setup() takes the new page through create, start, resume and visible.
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    private static Bitmap shown(ImageView view) {
        // Fails with ClassCastException if the view shows anything other than a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void idPhotoOfTheChosenSizeAndColourIsMadeFromAPickedPhotoAndSaved() throws Exception {
        IDSizeChooseActivity size = Robolectric.buildActivity(IDSizeChooseActivity.class).setup().get();
        // Picks the second size option; the four colours it gets are counted below.
        size.getBinding().secondSizeOption.performClick();
        IDCameraActivity camera = started(size, IDCameraActivity.class).get();

        // red_photo is the album button on the ID camera.
        pickFromGallery(camera, R.id.red_photo, photo());
        ActivityController<IDAlignActivity> align = started(camera, IDAlignActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        align.windowFocusChanged(true);
        // the photo dragged 59.85 px left: what left the frame is cut off
        View frame = align.get().findViewById(R.id.frame_image);
        long t = SystemClock.uptimeMillis();
        // Down at (100, 100), a move to x 40.15 and up there: a drag left by 59.85 px, with y
        // unchanged.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40.15f, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 40.15f, 100, 0));
        // the window loses and regains focus (a dialog came and went): the frame stays where it was
        align.windowFocusChanged(false);
        align.windowFocusChanged(true);
        align.get().findViewById(R.id.confirm_button).performClick();
        // The align page finishes once the cropped image is ready.
        waitFor("cropped", () -> align.get().isFinishing());
        // what is left of the framed photo: its part still in the frame
        Bitmap cropped = ImageSelectionStore.INSTANCE.croppedImage().getValue();
        // A tolerance of 1 px allows for rounding in the crop width.
        assertEquals(185, cropped.getWidth(), 1);

        // the four colours of the second size come from the server
        waitFor("ID photos", () -> IdPhotoObject.instance.getImagesLiveData().getValue().size() == 4);
        // The colour page is found among the starts of the align page, which has already finished.
        IDColorChooseActivity colour = started(align.get(), IDColorChooseActivity.class).get();
        ActivityIdcolorChooseBinding binding = colour.getBinding();
        Bitmap white = shown(binding.preview);
        // The preview is 413 by 579 px for this size option.
        assertEquals(413, white.getWidth());
        assertEquals(579, white.getHeight());
        // The first colour shown is white, read at (2, 2) near the corner.
        assertEquals(Color.WHITE, white.getPixel(2, 2));

        binding.secondColorOption.performClick();
        // Choosing the second colour turns the preview red.
        assertEquals(Color.RED, shown(binding.preview).getPixel(2, 2));
        // The streams are registered before the save so the write is captured.
        ByteArrayOutputStream gallery = gallery(colour);
        binding.save.performClick();

        byte[] saved = gallery.toByteArray();
        Bitmap written = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertNotNull("nothing written to the gallery", written);
        assertEquals(413, written.getWidth());
        int corner = written.getPixel(2, 2);
        // JPEG shifts colours slightly, so red is checked by ranges rather than by equality.
        assertTrue(Color.red(corner) > 230 && Color.green(corner) < 30);
        // The display name of the first insert tells which colour was saved.
        String name = shadowOf(colour.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        assertTrue(name, name.endsWith("_IDphoto_red.jpg"));
        // Only one image gets the saved flag: (1, 1) is set and (1, 0) is not.
        assertTrue(IdPhotoObject.instance.getImage(1, 1).getSaved());
        assertFalse(IdPhotoObject.instance.getImage(1, 0).getSaved());
    }

    @Test
    public void cartoonOfAPickedPhotoIsShownComparedAndSavedOnce() throws Exception {
        // The effect type is set in the shared store before the camera page is built.
        ImageSelectionStore.INSTANCE.setRecognitionType(RecognitionType.CARTOON_CAMERA);
        MeiTuCameraActivity camera = Robolectric.buildActivity(MeiTuCameraActivity.class).setup().get();
        pickFromGallery(camera, R.id.iv_album, photo());
        MeiTuSaveActivity page = started(camera, MeiTuSaveActivity.class).get();
        // The result panel becomes visible once the server's image is shown.
        waitFor("result", () -> page.findViewById(R.id.result_panel).getVisibility() == View.VISIBLE);

        // the server's cartoon: each channel cut to 4 levels
        Bitmap result = shown(page.findViewById(R.id.iv_photo));
        // Collects the distinct ARGB values across every pixel.
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < result.getHeight(); y++) {
            for (int x = 0; x < result.getWidth(); x++) colours.add(result.getPixel(x, y));
        }
        // The result keeps the picked photo's 300 px width.
        assertEquals(300, result.getWidth());
        // Four levels in each of three colour channels allow at most 4 × 4 × 4 = 64 colours.
        assertTrue("colours: " + colours.size(), colours.size() <= 64);

        // the original is shown on request; back then returns to the result instead of leaving
        page.findViewById(R.id.btn_original).performClick();
        // Showing the original brings up the button that goes back to the result.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_show_result).getVisibility());
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // The very same bitmap object is shown again, not a fresh decode.
        assertSame(result, shown(page.findViewById(R.id.iv_photo)));

        ByteArrayOutputStream gallery = gallery(page);
        // The clock moves on a second so the save tap is not dropped as a double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Write access is withdrawn, so the save must ask for it first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.btn_save).performClick();
        // nothing is saved, nor said to be, until storage may be written
        assertNotEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // No gallery row has been inserted yet.
        assertEquals(0, shadowOf(page.getContentResolver()).getInsertStatements().size());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request the page made is answered as granted, as the system would answer it.
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        byte[] saved = gallery.toByteArray();
        Bitmap written = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertNotNull("nothing written to the gallery", written);
        // The saved picture keeps the photo's 400 px height.
        assertEquals(400, written.getHeight());
        String name = shadowOf(page.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        // The name is digits followed by _art_photo.jpg.
        assertTrue(name, name.matches("\\d+_art_photo\\.jpg"));
        // a picked photo's copy stays
        assertTrue(new File(ImageSelectionStore.INSTANCE.getSelectedImage().getPath()).isFile());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.findViewById(R.id.btn_save).performClick();
        // A second later, a second save only says the image is already saved, and no second row is
        // inserted.
        assertEquals(page.getString(R.string.id_save_image_already), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(page.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void aPhotoTheServerCannotReadClosesTheEffectPageWithItsMessage() throws Exception {
        File broken = folder.newFile("broken.jpg");
        // Text bytes under a .jpg name cannot be decoded as an image.
        Files.write(broken.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        ImageSelectionStore.INSTANCE.setRecognitionType(RecognitionType.OLD_CAMERA);
        // The photo is put in the store as an album pick, so the effect page can be built without
        // the camera page.
        ImageSelectionStore.INSTANCE.addImage(new SelectedImage(broken.getPath(), false, SelectedImage.ORIGIN_ALBUM));

        MeiTuSaveActivity page = Robolectric.buildActivity(MeiTuSaveActivity.class).setup().get();
        // The page closes by itself once the request fails.
        waitFor("closed", page::isFinishing);
        assertEquals("请求失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIdPhotoTheServerDoesNotMakeClosesTheColourPageWithItsMessage() throws Exception {
        server.stop(); // nothing answers
        // The photo goes straight into IdPhotoObject with 0 as the second argument, skipping the
        // camera and align pages.
        IdPhotoObject.instance.setPhoto(BitmapFactory.decodeFile(photo().getPath()), 0);
        IDColorChooseActivity colour = Robolectric.buildActivity(IDColorChooseActivity.class).setup().get();
        waitFor("closed", colour::isFinishing);
        // This is the message shown when no server answers.
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveBeforeTheIdPhotoIsMadeSaysItIsStillBeingMadeAndKeepsTheUnsavedWarning() throws Exception {
        // a server that takes the request and never answers
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Port 0 lets the system pick a free port. The backlog of 50 takes connections that
            // are never read, so requests hang. Only the ID photo host is moved, and the socket
            // closes when the try block ends.
            ApiHosts.bytedanceCv = "http://127.0.0.1:" + silent.getLocalPort();
            IdPhotoObject.instance.setPhoto(BitmapFactory.decodeFile(photo().getPath()), 0);
            IDColorChooseActivity colour = Robolectric.buildActivity(IDColorChooseActivity.class).setup().get();

            colour.getBinding().save.performClick();
            // A save tapped while the request hangs is refused with this toast.
            assertEquals("证件照正在制作中，请稍候", ShadowToast.getTextOfLatestToast());
            colour.onBackPressed();
            // Back brings up the unsaved warning dialog instead of closing the page.
            assertTrue(ShadowDialog.getLatestDialog() instanceof IdConfirmDialog);
        }
    }

    @Test
    public void anAlbumRefusedForGoodOffersTheSettingsPageOnBothCameras() throws Exception {
        // Reading storage is denied, so each album button must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageSelectionStore.INSTANCE.setRecognitionType(RecognitionType.CARTOON_CAMERA);
        ActivityController<MeiTuCameraActivity> effect = Robolectric.buildActivity(MeiTuCameraActivity.class).setup();
        // there is no camera here: going away and back leaves the page as it was
        effect.pause().resume();
        IDCameraActivity id = Robolectric.buildActivity(IDCameraActivity.class).setup().get();
        for (Activity camera : new Activity[]{effect.get(), id}) {
            // The ID camera's album button is red_photo, and the effect camera's is iv_album.
            camera.findViewById(camera == id ? R.id.red_photo : R.id.iv_album).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
            // A denied answer is delivered for the request that the tap made.
            camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            // Runs whatever the page posts in reply to the denial.
            shadowOf(Looper.getMainLooper()).idle();
            // Each camera then offers the dialog that leads to the settings page.
            assertTrue(ShadowDialog.getLatestDialog() instanceof OpenSettingDialog);
        }
    }
}
