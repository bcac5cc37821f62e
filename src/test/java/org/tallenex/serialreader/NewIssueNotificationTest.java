/*
 * Checks the new-issue alarm end to end. Confirming the intro sets no alarm, and the alarm is
 * armed only once the main screen settles, daily at the chosen hour. Firing it posts on the
 * new-issue channel only when a subscribed serial is stored and notifications are enabled. The
 * shared fire helper clears posted notifications, sends the alarm's pending intent, idles the
 * looper and returns the count. Because it clears first, each result counts only its own firing.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** J48: the new-issue notification, armed by the home screen's first delivery after the intro. */
@RunWith(RobolectricTestRunner.class)
public class NewIssueNotificationTest {
    /**
     * Must match the channel id the app creates, which is asserted to exist right after the
     * backend starts.
     */
    static final String CHANNEL = "serial_reader_new_issue_channel";

    static int fire(ShadowAlarmManager.ScheduledAlarm alarm, NotificationManager manager) throws Exception {
        manager.cancelAll();
        // Sending the PendingIntent runs what the alarm manager would run at trigger time.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).size();
    }

    @Test
    public void afterTheIntrosConfirmTheAlarmIsSetForTheChosenHourAndFiringItPostsOnTheChannel() throws Exception {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(CHANNEL));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // One press of the increase button is what makes the alarm land on 10:00 below.
        intro.findViewById(R.id.introButtonIncreaseHour).performClick();
        intro.findViewById(R.id.introConfirmButton).performClick();
        // Confirm stores the hour; the home screen's first delivery arms the alarm.
        assertNull(SettingsTest.alarm());
        // The main screen is built from the intent the intro recorded, so it receives whatever the
        // intro passed on.
        Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
        AppHost.settle();
        ShadowAlarmManager.ScheduledAlarm alarm = SettingsTest.alarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The trigger must fall after now and no more than one INTERVAL_DAY ahead, which pins it
        // to the next 10:00.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis()
                && alarm.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        assertEquals("no subscribed serials", 0, fire(alarm, manager));
        // After this serial is stored, the same alarm posts exactly one notification.
        ListsTest.store(HomeTest.LEDGER, true, false, 1);
        assertEquals(1, fire(alarm, manager));
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(CHANNEL, posted.getChannelId());
        assertEquals("New issues have arrived", shadowOf(posted).getContentTitle().toString());
        // The notification's tap target is read from the intent saved in its PendingIntent.
        assertEquals(SplashClass.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // commit writes synchronously, so the next firing already sees notifications switched off.
        StartTest.prefs().edit().putBoolean("notifications_enabled", false).commit();
        assertEquals("notifications off", 0, fire(alarm, manager));
    }
}
