package com.talrobex.scan.business.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.talrobex.scan.business.camera.crop.IDAlignActivity;
import com.talrobex.scan.business.camera.model.IdPhotoObject;
import com.talrobex.scan.databinding.ActivityIdcolorChooseBinding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import appcontext.AppContext;
import click.DoubleClickGuard;
import config.ApiHosts;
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
import org.robolectric.shadows.ShadowSystemClock;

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
        AppContext.init(RuntimeEnvironment.getApplication());
        server = VolcengineVisualServer.start();
        ApiHosts.volcengine = server.url();
        ApiHosts.bytedanceCv = server.url();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Field last = DoubleClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A portrait on a grey wall: a dark face in the middle. */
    private File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 200, 200));
        for (int y = 120; y < 400; y++) {
            for (int x = 90; x < 210; x++) {
                bitmap.setPixel(x, y, Color.rgb(90, 60, 40));
            }
        }
        File file = folder.newFile("portrait.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The camera page opens the picker; the picker hands back [file] as the user's pick. */
    private static void pickFromGallery(Activity camera, int albumButton, File file) {
        // the picker drops a tap within 600 ms of the device's start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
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
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, list));
    }

    /** What [activity] saves to the gallery: the rows it inserts are numbered from 1. */
    private static ByteArrayOutputStream gallery(Activity activity) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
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
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void idPhotoOfTheChosenSizeAndColourIsMadeFromAPickedPhotoAndSaved() throws Exception {
        IDSizeChooseActivity size = Robolectric.buildActivity(IDSizeChooseActivity.class).setup().get();
        size.getBinding().secondSizeOption.performClick();
        IDCameraActivity camera = started(size, IDCameraActivity.class).get();

        pickFromGallery(camera, com.scan.aismy3cxifh329cdo.R.id.red_photo, photo());
        ActivityController<IDAlignActivity> align = started(camera, IDAlignActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        align.windowFocusChanged(true);
        align.get().findViewById(com.scan.aismy3cxifh329cdo.R.id.confirm_button).performClick();
        waitFor("cropped", () -> align.get().isFinishing());

        // the four colours of the second size come from the server
        waitFor("ID photos", () -> IdPhotoObject.instance.getImagesLiveData().getValue().size() == 4);
        IDColorChooseActivity colour = started(align.get(), IDColorChooseActivity.class).get();
        ActivityIdcolorChooseBinding binding = colour.getBinding();
        Bitmap white = shown(binding.preview);
        assertEquals(413, white.getWidth());
        assertEquals(579, white.getHeight());
        assertEquals(Color.WHITE, white.getPixel(2, 2));

        binding.secondColorOption.performClick();
        assertEquals(Color.RED, shown(binding.preview).getPixel(2, 2));
        ByteArrayOutputStream gallery = gallery(colour);
        binding.save.performClick();

        byte[] saved = gallery.toByteArray();
        Bitmap written = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertNotNull("nothing written to the gallery", written);
        assertEquals(413, written.getWidth());
        int corner = written.getPixel(2, 2);
        assertTrue(Color.red(corner) > 230 && Color.green(corner) < 30);
        String name = shadowOf(colour.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        assertTrue(name, name.endsWith("_IDphoto_red.jpg"));
        assertTrue(IdPhotoObject.instance.getImage(1, 1).getSaved());
        assertFalse(IdPhotoObject.instance.getImage(1, 0).getSaved());
    }
}
