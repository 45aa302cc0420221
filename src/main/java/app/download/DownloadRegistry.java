/*
 * One process-wide record of the update download, holding the fixed file name that
 * DownloadTask.create uses for both the task name and the saved path.
 */
package app.download;

/**
 * Record of the app's own update download: its file name in the download folder and its state.
 */
public final class DownloadRegistry {
    private static final DownloadRegistry INSTANCE = new DownloadRegistry();
    private static final String FILE_NAME = "update.apk";

    /**
     * Volatile, so a status set on one thread is seen by the others.
     */
    private volatile DownloadInfo.DownloadStatus status;

    private DownloadRegistry() {
    }

    public static DownloadRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Name of the update APK inside {@link StorageManager#getDownloadDir()}.
     */
    public static String getFileName() {
        return FILE_NAME;
    }

    public void setStatus(DownloadInfo.DownloadStatus status) {
        this.status = status;
    }
}
