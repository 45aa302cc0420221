/*
 * Calls the update handler's showUpdateNotice with a version string. It then reads the static
 * UpdateManager.fileInvalid flag to see whether the downloaded file was checked.
 */
package app.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import app.download.DownloadInfo;
import app.download.DownloadRegistry;
import app.download.StorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    @Before
    public void setUp() throws Exception {
        // The flag is static, so it is reset before each test.
        UpdateManager.fileInvalid = false;
        // A download that is no APK signed like the app.
        try (FileOutputStream out = new FileOutputStream(
                new File(StorageManager.getInstance().getDownloadDir(), DownloadRegistry.getFileName()))) {
            // The file under the registry's name in the download folder holds plain text, so any
            // check of it as a package fails.
            out.write("not an apk".getBytes("UTF-8"));
        }
        // Stores the ignored version in the default preferences file, whose name is the package
        // name plus _preferences. commit() writes it before the test runs.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0)
                .edit().putString("share_igorn_code", "7").commit();
    }

    @Test
    public void aVersionTheUserIgnoredIsNotCheckedOrOffered() {
        UpdateManager.INSTANCE.handler.showUpdateNotice(new DownloadInfo("7"));

        // Version 7 equals the stored ignored version, so nothing is checked and the flag stays
        // false.
        assertFalse(UpdateManager.fileInvalid);
    }

    @Test
    public void aDownloadFailingTheChecksumIsMarkedInvalid() {
        UpdateManager.INSTANCE.handler.showUpdateNotice(new DownloadInfo("8"));

        // Version 8 is not ignored, so the download is checked and, since it holds no valid
        // package, marked invalid.
        assertTrue(UpdateManager.fileInvalid);
    }
}
