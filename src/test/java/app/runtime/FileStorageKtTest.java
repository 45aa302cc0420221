/*
 * Covers two helpers: one that names picture files and one that writes text files. The text files
 * go into a JUnit temporary folder that is removed after each test.
 */
package app.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileStorageKtTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void picFileNameIsATimestampWithJpgByDefault() {
        // Only the shape is checked: Pic_, eight digits, six digits and three digits, then the
        // extension, which is jpg when none is given.
        assertTrue(FileStorageKt.createPicFileName().matches("Pic_\\d{8}_\\d{6}_\\d{3}\\.jpg"));
        assertTrue(FileStorageKt.createPicFileName("png").matches("Pic_\\d{8}_\\d{6}_\\d{3}\\.png"));
    }

    @Test
    public void textFileIsWrittenAsUtf8IntoANewFolderAndOverwritten() throws Exception {
        // Neither OCR nor sub exists yet, so the first write must create both folders.
        File dir = new File(folder.getRoot(), "OCR/sub");
        assertTrue(FileStorageKt.writeTextFile("旧的文字", dir.getPath(), "a.txt"));
        assertTrue(FileStorageKt.writeTextFile("识别的文字", dir.getPath(), "a.txt"));
        // The read-back holds only the second text, decoded as UTF-8, so a rewrite replaces the
        // file rather than appending to it.
        assertEquals("识别的文字", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), StandardCharsets.UTF_8));
    }
}
