/*
 * Drives two self-repeating jobs through one Handler: a sync cycle every 30 minutes, and an update
 * download every 3 days once requested. When a download finishes, the listener marks it downloaded
 * and, 5 seconds later, verifies and announces the file: a broadcast on Wi-Fi, otherwise an
 * install notification at most once a day during daytime hours.
 */
package app.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.talrobex.scan.R$string;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.ad.SyncManager;

import appcontext.AppContext;
import config.AppConfig;
import analytics.AnalyticsTracker;
import app.download.DownloadInfo;
import app.download.DownloadRegistry;
import app.download.DownloadTask;
import app.download.StorageManager;

import log.Logger;
import app.notify.NotificationHelper;

import prefs.PrefsStore;
import thread.HandlerUtil;
import app.util.FileVerifier;
import app.util.NetworkUtils;

public class UpdateManager {
    public final static String TAG = "a";
    public static boolean checking = false;
    public static final UpdateManager INSTANCE = new UpdateManager();
    public final UpdateHandler handler;
    public static boolean fileInvalid = false;

    public UpdateManager() {
        // The no-argument Handler constructor binds to the Looper of the thread that first
        // initializes UpdateManager, so that thread must have a Looper.
        handler = new UpdateHandler();
    }

    public static void scheduleUpdateCheck() {
        AnalyticsTracker.trackUpdateCheck();
        // Message 2000 runs SyncManager.syncNow and then calls this method again, so one call
        // starts a loop firing every 30 minutes (1,800,000 ms); each further call adds another
        // loop.
        INSTANCE.handler.sendEmptyMessageDelayed(2000, TimeUnit.MINUTES.toMillis(30));
    }


    /**
     * 调度下载更新
     */
    public static void requestDownload() {
        // Posts message 1001 only while checking is false; the handler then re-posts it itself, so
        // later calls need not.
        if (!checking) {
            checking = true;
            INSTANCE.handler.sendEmptyMessage(1001);
        }
    }

    public static class UpdateHandler extends Handler {

        /**
         * 3天下载一次
         */
        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, "handleMessage :" + msg.what);
            switch (msg.what) {
                case 1001:
                    DownloadTask task = DownloadTask.create(String.valueOf(AppConfig.getInstance().getVersionCode()),
                            AppConfig.getInstance().getPackageName());
                    task.setListener(downloadListener);
                    task.start();
                    // Re-posting the same code repeats the download every 3 days (259,200,000 ms)
                    // for as long as the handler lives.
                    sendEmptyMessageDelayed(msg.what, TimeUnit.DAYS.toMillis(3));
                    break;
                case 2000:
                    SyncManager.syncNow();
                    UpdateManager.scheduleUpdateCheck();
                    break;
                default:
                    break;
            }
        }

        public DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(DownloadInfo downloadInfo) {

            }

            @Override
            public boolean shouldNotify() {
                return true;
            }

            @Override
            public void onDownloaded(final DownloadInfo info) {
                // The status is recorded at once; HandlerUtil delays the notice by 5000 ms.
                DownloadRegistry.getInstance().setStatus(DownloadInfo.DownloadStatus.Downloaded);
                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateNotice(info);
                    }
                }, 5000);
            }

            @Override
            public void onError() {

            }
        };


        public final void showUpdateNotice(DownloadInfo info) {
            // A code stored under share_igorn_code that equals this download's code suppresses the
            // notice.
            if (PrefsStore.getString("share_igorn_code", "").equals(info.getCode())) {
                return; // ignore update
            }

            // The file is the registry's file name inside the storage manager's download
            // directory, checked against AppConfig's checksum; the install URI below uses the same
            // path.
            if (!FileVerifier.verify(AppConfig.getInstance().getChecksum(),
                    new File(StorageManager.getInstance().getDownloadDir(), DownloadRegistry.getFileName()))) {
                fileInvalid = true;
                return;
            }

            long now = System.currentTimeMillis();

            // On Wi-Fi only a broadcast is sent and no time is stored. Otherwise a notice needs 24
            // hours since update_notify_time (default 0, so the first passes) and a local hour
            // from 8 to 21: 7:59 fails since 7 is not above 7, 21:59 passes since 21 is below 22.
            if (NetworkUtils.isWifi()) {
                AppContext.get().sendBroadcast(new Intent("com.example.cooling.downloaded"));
            } else if (now - PrefsStore.getLong("update_notify_time", 0) >= TimeUnit.DAYS.toMillis(1) &&
                    new Date(now).getHours() < 22 && new Date(now).getHours() > 7) {
                // Stored before the intent is built, so a failure below still counts as the day's
                // notice.
                PrefsStore.putLong("update_notify_time", now);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // setFlags replaces all flags, so it must come before the addFlags call below,
                    // which keeps the read grant.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String authority = AppContext.get().getPackageName() + ".fileprovider";

                    Uri apkUri = FileProvider.getUriForFile(AppContext.get(), authority,
                            new File(StorageManager.getInstance().getDownloadDir(), DownloadRegistry.getFileName()));
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(
                            new File(StorageManager.getInstance().getDownloadDir(), DownloadRegistry.getFileName())),
                            "application/vnd.android.package-archive");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationHelper.show(AppContext.get(), intent, "", AppContext.get().getString(R$string.notify_title_no_gprs,
                        AppContext.get().getString(R$string.app_name)), AppContext.get().getString(R$string.notify_desc_click), 10001, true);
            }
        }
    }


    public static String getTag() {
        return TAG;
    }
}
