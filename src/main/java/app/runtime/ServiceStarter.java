/*
 * Starts the app's background services once per process, after the app reports itself ready. The
 * optional music service is started only when a flag is set in a separate preferences file.
 */
package app.runtime;

import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.talrobex.scan.application.ScanApplication;
import com.talrobex.scan.business.notification.AppService;
import com.talrobex.watchdog.keepalive.PlayMusicService;

import log.Logger;
import appcontext.AppContext;
import prefs.PrefsStore;

public class ServiceStarter {
    /**
     * No real process id equals -1, so the first ready call in a process always starts the
     * services.
     */
    public static long lastPid = -1;

    public ServiceStarter() {

    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static void startServicesIfForeground() {

        // Returns without touching lastPid, so a later call made once the app is ready can still
        // start the services.
        if (!ScanApplication.isAppReady()) {
            return;
        }
        // 同一进程内只启动一次服务。
        long newPid = android.os.Process.myPid();
        if (newPid != lastPid) {
            Logger.d("StartService", "app in foreground start all service");
            AppService.start();

            // Read from the daemon_config_file store and false by default. The music service is
            // started only when the flag was saved as true.
            if (PrefsStore.getBoolean("silence_music", false, "daemon_config_file")) {
                startServiceSafely(PlayMusicService.getStartIntent(AppContext.get()));
            }

            lastPid = newPid;
        }
    }

    /**
     * Any exception from startService is caught and logged, so the caller's flow continues.
     */
    public static void startServiceSafely(Intent service) {
        try {
            Logger.d("StartService", "startService", service);
            AppContext.get().startService(service);
        } catch (Exception e) {
            Logger.w("app", "normal start", e);
        }
    }
}
