/*
 * Downloads one APK over the shared OkHttp client into a ".part" file, renames it into place, and
 * decides success by reading the APK's version code. start marks the task as downloading, posts
 * onStart to the main thread and runs download in the background. download ends by posting either
 * onError or onDownloaded with a DownloadInfo. getStatus ranks an installed package above the
 * stored status.
 */
package app.download;

import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.api.APIs;
import app.util.FileUtils;
import app.util.NetworkUtils;
import appcontext.AppContext;
import okhttp3.Request;
import okhttp3.Response;
import thread.HandlerUtil;

/**
 * One APK download: fetches {@link #url} into {@link #filePath} on the background pool and tells
 * its listener on the main thread.
 */
public class DownloadTask {
    /**
     * Only WAITING, DOWNLOADING, FAILED and DOWNLOADED are ever stored; STATUS_INSTALLED is
     * computed by getStatus.
     */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_DOWNLOADED = 3;
    /** The task's package is installed on the device. */
    public static final int STATUS_INSTALLED = 4;

    /**
     * The update service: asked with the app's package and version code, it answers 200 with a
     * newer APK, anything else when there is none. The real address is not in the tree.
     */
    public static String updateUrl = "YOUR_UPDATE_URL";

    public String packageName;
    public String filePath;
    public String name;
    public String url;

    /**
     * Volatile because start writes it on the caller's thread, download writes it in the
     * background, and getStatus may read it from any thread.
     */
    private volatile int status = STATUS_WAITING;
    private DownloadListener listener;

    /**
     * The app's own update: a newer APK than {@code versionCode} for {@code packageName}, saved as
     * {@link DownloadRegistry#getFileName()} in the download folder.
     */
    public static DownloadTask create(String versionCode, String packageName) {
        DownloadTask task = new DownloadTask();
        task.packageName = packageName;
        task.name = DownloadRegistry.getFileName();
        // Uri.Builder encodes the package and version code as query parameters; for example,
        // version 12 adds version_code=12 to updateUrl.
        task.url = Uri.parse(updateUrl).buildUpon()
                .appendQueryParameter("package", packageName)
                .appendQueryParameter("version_code", versionCode)
                .build().toString();
        task.filePath = new File(StorageManager.getInstance().getDownloadDir(), DownloadRegistry.getFileName()).getPath();
        return task;
    }

    public int getStatus() {
        // Once NetworkUtils.isInstalled returns true, the task reports STATUS_INSTALLED whatever
        // its download state.
        if (packageName != null && NetworkUtils.isInstalled(packageName)) {
            return STATUS_INSTALLED;
        }
        return status;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start() {
        status = STATUS_DOWNLOADING;
        // The listener is copied to a local, so the posted callback uses the listener that was set
        // when start ran.
        final DownloadListener l = listener;
        if (l != null) {
            HandlerUtil.postToMain(l::onStart);
        }
        HandlerUtil.runInBackground(this::download);
    }

    private void download() {
        File file = new File(filePath);
        // Bytes go to this sibling file first, so a transfer that fails midway leaves any existing
        // file at filePath untouched.
        File part = new File(filePath + ".part");
        String code = null;
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = APIs.client().newCall(request).execute()) {
                // A non-200 answer or a missing body leaves code null, so the task fails without
                // writing anything.
                if (response.code() == 200 && response.body() != null) {
                    File dir = file.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // The old file is removed first because File.renameTo can fail when the target
                    // exists.
                    FileUtils.delete(file);
                    if (part.renameTo(file)) {
                        // A file the package manager can't read as an APK gives a null code and is
                        // reported as a failure.
                        code = versionCodeOf(file);
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            code = null;
        }
        // Runs on every path; after a successful rename the .part file no longer exists.
        FileUtils.delete(part);
        final DownloadListener l = listener;
        if (code == null) {
            status = STATUS_FAILED;
            if (l != null) {
                HandlerUtil.postToMain(l::onError);
            }
            return;
        }
        status = STATUS_DOWNLOADED;
        final DownloadInfo info = new DownloadInfo(code);
        if (l != null) {
            HandlerUtil.postToMain(() -> l.onDownloaded(info));
        }
    }

    /**
     * Version code read from the APK itself; null when the file is no APK.
     */
    @SuppressWarnings("deprecation")
    private static String versionCodeOf(File apk) {
        PackageInfo info = AppContext.get().getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        return info == null ? null : String.valueOf(info.versionCode);
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(DownloadInfo downloadInfo);

        boolean shouldNotify();

        void onDownloaded(DownloadInfo info);

        void onError();
    }
}
