/*
 * Runs a foreground service that keeps an ongoing, low-priority notification on screen.
 * onStartCommand returns START_STICKY, which asks the system to recreate the service after it is
 * killed. Callers go through the static start, which hands an intent to ServiceStarter; onCreate
 * then builds the notification and promotes the service to foreground. The notification uses a
 * custom RemoteViews layout whose button reopens MainActivity. An intent with the boolean extra
 * extra_close removes the notification but leaves the service running.
 */
package com.talrobex.scan.business.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.runtime.ServiceStarter;

import appcontext.AppContext;
import com.talrobex.scan.business.home.MainActivity;
import com.scan.aismy3cxifh329cdo.R;

import config.AppConfig;

/**
 * @Description 前台保活服务
 */
public final class AppService extends Service {
    public static final ServiceCompanion companion = new ServiceCompanion();

    /** 
     * @Description 伴生对象
     */
    public static final class ServiceCompanion {
        public ServiceCompanion() {
        }

        public final void onStart() {
            ServiceStarter.startServiceSafely(new Intent(AppContext.get(), AppService.class));
        }

        public final Notification buildNotification() {
            // RemoteViews is drawn by the system outside this app's views, so it is described by
            // package name and layout id instead of being inflated here.
            RemoteViews remoteViews = new RemoteViews(AppConfig.thisApp().packageName(), R.layout.notification_app_service);
            // FLAG_IMMUTABLE is required for PendingIntents on newer Android releases. With
            // request code 2022 and FLAG_UPDATE_CURRENT, each rebuild refreshes the same
            // PendingIntent. NEW_TASK is needed because the activity starts from outside any task.
            PendingIntent pendingIntent = PendingIntent
                    .getActivity(AppContext.get(), 2022,
                            MainActivity.Companion.createIntent().addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                            ), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.notification_go_open, pendingIntent);
            remoteViews.setTextViewText(R.id.notification_des, AppContext
                    .get().getString(R.string.app_notification_des));

            // Creating a channel whose id already exists makes no duplicate, so this can run on
            // every build. The channel must exist before a notification on it is posted.
            NotificationManagerCompat.from(AppContext.get()).createNotificationChannel(new NotificationChannelCompat.Builder(
                    "lds_permanent_channel", NotificationManagerCompat.IMPORTANCE_LOW)
                    .setName(AppContext.get().getString(R.string.permanenl_channel_name))
                    .setDescription(AppContext.get().getString(R.string.permanenl_channel_des)).build());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.get(),
                    "lds_permanent_channel");
            builder.setOngoing(true);
            builder.setContent(remoteViews);
            builder.setTicker(AppContext.get().getString(R.string.persistent_ticker_text));
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setWhen(System.currentTimeMillis());
            return builder.build();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = companion.buildNotification();
        // Doing this in onCreate means it runs once per service instance, not on every start
        // command. 10004 is the notification id.
        startForeground(10004, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("extra_close", false)) {
            // Passing true removes the notification together with the foreground state. stopSelf
            // is not called, so the service keeps running.
            stopForeground(true);
        }
        return START_STICKY;
    }

    public static final void start() {
        companion.onStart();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
