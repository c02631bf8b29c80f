/*
 * Handles the reminder broadcast: unless notifications are turned off in the game's preferences,
 * it posts a notification that opens Splash when tapped.
 */
package utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorlario.spades.R;
import com.dorlario.spades.Splash;

/**
 * Receives the daily reminder alarms and posts the reminder, when notifications are on.
 */
public class GameNotification extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_reminder";
    /**
     * A fixed id, so each new reminder replaces the one already shown instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!GamePreferences.isNotificationOn())
            return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
            return;
        Intent launch = new Intent(context, Splash.class);
        // NEW_TASK is needed to start an activity from outside one. CLEAR_TOP reuses a Splash
        // already in the task.
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions. UPDATE_CURRENT
        // refreshes the extras of a matching intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launch,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;
        // Android 8.0 and later need a channel. Creating it on every alarm does no harm, because
        // an existing channel keeps the user's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // setAutoCancel removes the notification once it is tapped.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
