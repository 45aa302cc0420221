/*
 * Builds and posts a notification whose tap opens an activity, and on API 26+ creates the app's
 * single notice channel first. The id serves as both the PendingIntent request code and the
 * notification id, so distinct ids keep notices and their intents apart.
 */
package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * Posts the app's notices: tapping one starts the given intent.
 */
public final class NotificationHelper {
    private static final String CHANNEL_ID = "app_notice";

    private NotificationHelper() {
    }

    /**
     * @param ticker     text announced when the notice arrives; empty for none
     * @param autoCancel whether a tap also removes the notice
     */
    public static void show(Context context, Intent intent, String ticker, String title, String desc, int id, boolean autoCancel) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this runs on every call; the
            // channel is named after the app label.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same id;
        // FLAG_IMMUTABLE is required when targeting API 31+.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(desc)
                .setContentIntent(pendingIntent)
                .setAutoCancel(autoCancel);
        if (!TextUtils.isEmpty(ticker)) {
            builder.setTicker(ticker);
        }
        manager.notify(id, builder.build());
    }
}
