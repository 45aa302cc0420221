/*
 * Exercises WeChatHelper's file and picture sharing with com.tencent.mm either absent or installed
 * in Robolectric's package manager. The listener appends each callback to calls. Started
 * activities are read from the shadow of the context that was passed in. An empty calls list
 * together with a chooser intent marks a share that went through.
 */
package app.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.FileProviderRoots;

@RunWith(RobolectricTestRunner.class)
public class WeChatHelperTest {
    private Application app;
    private final List<String> calls = new ArrayList<>();
    private final WeChatShareListener listener = new WeChatShareListener() {
        @Override
        public void onWeChatMissing() {
            calls.add("missing");
        }

        @Override
        public void onShareDone() {
            calls.add("done");
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProviderRoots is static, so it is cleared before each test.
        FileProviderRoots.clear();
    }

    @Test
    public void withoutWeChatTheShareSaysSoAndStartsNothing() throws Exception {
        // A real .docx file in the cache folder gives the share an existing file and a known type.
        File file = File.createTempFile("report", ".docx", app.getCacheDir());

        WeChatHelper.INSTANCE.shareFile(app, file, 0, listener);

        assertEquals(List.of("missing"), calls);
        // Without the package no activity is started at all, and only the missing callback runs.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A signature is installed along with the package name, and Signature takes its bytes as
        // hex characters.
        weChat.signatures = new Signature[]{new Signature("0123")};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void withWeChatAFileGoesToItAsAContentUriWithItsType() throws Exception {
        installWeChat();
        File file = File.createTempFile("report", ".docx", app.getCacheDir());
        // The result pages share from their own activity.
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        WeChatHelper.INSTANCE.shareFile(page, file, 0, listener);

        // The share is wrapped in a chooser, and the actual intent sits in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", share.getPackage());
        // This is the standard MIME type for a .docx file.
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI, not as a file path.
        assertEquals("content", uri.getScheme());
        // A successful start reports nothing to the listener.
        assertEquals(List.of(), calls);
    }

    @Test
    public void aPictureAlreadyAtTheThumbnailSizeIsSentAndRecycledOnce() {
        installWeChat();
        // Immutable, as decoded pictures are: scaled to its own size it stays the same bitmap.
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);

        WeChatHelper.INSTANCE.shareImage(picture, 0, listener, 150, 150);

        // The helper recycles the picture it was given, and this success path also calls no
        // listener method.
        assertTrue(picture.isRecycled());
        assertEquals(List.of(), calls);
    }
}
