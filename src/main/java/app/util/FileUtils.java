/*
 * Deletes a file or a whole tree depth first, so each folder is emptied before its own delete is
 * tried. A null or already missing file counts as deleted.
 */
package app.util;

import java.io.File;

/**
 * File helpers.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles gives null for a plain file, so a file goes straight to its own delete. A
        // child left behind makes the folder's delete fail, so the failure still shows as false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
