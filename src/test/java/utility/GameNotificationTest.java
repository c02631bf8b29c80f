/*
 * Fires the reminder alarm that the home menu schedules and checks the notification it posts. The
 * same pending intent is sent twice: with notifications off it posts nothing, with them on it
 * posts one notice whose title and text come from the app's strings.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.MenuTestSupport;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GameNotificationTest {

    /** The reminder alarm that the main menu schedules goes off: a notice only while notifications are on. */
    @Test
    public void reminderAlarmPostsTheNoticeOnlyWhenNotificationsAreOn() throws Exception {
        HomeScreen home = MenuTestSupport.launchHome();
        // Takes the first alarm the menu scheduled; sending its pending intent directly stands for
        // the alarm going off.
        PendingIntent alarm = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().get(0).operation;
        ShadowNotificationManager notices = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));

        GamePreferences.setNotificationOn(false);
        alarm.send();
        MenuTestSupport.idle(100);
        // With notifications off the alarm posts nothing.
        assertEquals(0, notices.size());

        GamePreferences.setNotificationOn(true);
        alarm.send();
        MenuTestSupport.idle(100);
        // Turned on, the same alarm posts exactly one notice.
        assertEquals(1, notices.size());
        Notification notice = notices.getAllNotifications().get(0);
        // The notice's title and text match the app's notification strings.
        assertEquals(home.getString(R.string.notification_title), notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(home.getString(R.string.notification_text), notice.extras.getString(Notification.EXTRA_TEXT));
    }
}
