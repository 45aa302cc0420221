/*
 * Resolves the folder for downloaded files, preferring the app's external Downloads folder and
 * falling back to internal storage.
 */
package app.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import appcontext.AppContext;

/**
 * Where the app keeps what it downloads.
 */
public final class StorageManager {
    private static final StorageManager INSTANCE = new StorageManager();

    private StorageManager() {
    }

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    /**
     * The app's external Download folder, or "download" in its private files when there is no
     * external storage. Created if missing.
     */
    public File getDownloadDir() {
        Context context = AppContext.get();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // Runs on every call; mkdirs returns false when the folder already exists, so its result
        // is not checked.
        dir.mkdirs();
        return dir;
    }
}
