/*
 * Holds the version code read from a finished APK, which DownloadTask passes to its listener's
 * onDownloaded.
 */
package app.download;

/**
 * What a finished download hands to its listener.
 */
public class DownloadInfo {
    private final String code;

    public DownloadInfo(String code) {
        this.code = code;
    }

    /**
     * Version code of the downloaded APK.
     */
    public String getCode() {
        return code;
    }

    public enum DownloadStatus {
        Downloaded
    }
}
