/*
 * Builds the app's storage locations and writes text files. Excel, OCR and Word folder paths are
 * built under the external storage root and the app's configured folder name. Scan caches and
 * photos use app-specific external directories. Picture file names are stamped with the current
 * time.
 */
package app.runtime;

import android.os.Environment;

import kotlin.text.Charsets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.ui.UiUtils;

import appcontext.AppContext;
import config.AppConfig;
import kotlin.jvm.internal.Intrinsics;

public final class FileStorageKt {
    /**
     * Returns <external root>/<app dir name>/Excel, joined with the platform separator. The folder
     * itself is not created here.
     */
    public static final String getExcelDir() {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        char c = File.separatorChar;
        return absolutePath + c + AppConfig.getInstance().getAppDirName() + c + "Excel";
    }

    public static final String getOcrDir() {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        char c = File.separatorChar;
        return absolutePath + c + AppConfig.getInstance().getAppDirName() + c + "OCR";
    }

    public static final String getWordDir() {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        char c = File.separatorChar;
        return absolutePath + c + AppConfig.getInstance().getAppDirName() + c + "Word";
    }

    /**
     * Creates the directory chain when it is missing, then writes the text as UTF-8 into the named
     * file. Returns true only when the write completes, and false on an IOException.
     */
    public static final boolean writeTextFile(String text, String directoryPath, String fileName) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(directoryPath, "directoryPath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        File file = new File(directoryPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        FileOutputStream fileOutputStream = null;
        try {
            // A plain FileOutputStream truncates any existing file of the same name, so the old
            // content is replaced, not appended to.
            fileOutputStream = new FileOutputStream(new File(file, fileName));
            byte[] bytes = text.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            fileOutputStream.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // 关闭时的异常忽略
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable. The null check then
     * throws, so callers never receive null.
     */
    public static final File getScanFileCacheDir() {
        File externalFilesDir = AppContext.get().getExternalFilesDir("scan_file_cache");
        Intrinsics.checkNotNull(externalFilesDir);
        return externalFilesDir;
    }

    public static final File getScanPhotosCacheDir() {
        File externalFilesDir = AppContext.get().getExternalFilesDir("scan_photos_cache");
        Intrinsics.checkNotNull(externalFilesDir);
        return externalFilesDir;
    }

    /**
     * The name follows Pic_<yyyyMMdd_HHmmss_SSS>.<extension>, with millisecond precision. Two
     * calls within the same millisecond produce the same name.
     */
    public static final String createPicFileName(String extension) {
        Intrinsics.checkNotNullParameter(extension, "extension");
        return "Pic_" + UiUtils.formatTime(System.currentTimeMillis(), "yyyyMMdd_HHmmss_SSS") + "." + extension;
    }

    /**
     * Passes mask 1, so the extension defaults to jpg.
     */
    public static final String createPicFileName() {
        return createPicFileName$default(null, 1, null);
    }

    /**
     * Bit 0 of the mask means the caller left out the extension, which then defaults to "jpg". The
     * marker is ignored.
     */
    public static String createPicFileName$default(String extension, int mask, Object marker) {
        if ((mask & 1) != 0) {
            extension = "jpg";
        }
        return createPicFileName(extension);
    }

    /**
     * Returns a path string, unlike the cache getters, which return File objects. It throws in the
     * same way when external storage is unavailable.
     */
    public static final String getScanPhotosDir() {
        File externalFilesDir = AppContext.get().getExternalFilesDir("scan_photos");
        Intrinsics.checkNotNull(externalFilesDir);
        return externalFilesDir.getAbsolutePath();
    }
}
