/*
 * Arms or disarms a single daily broadcast alarm that wakes NewIssueReceiver. schedule always
 * cancels the current alarm first, using the PendingIntent from alarmIntent. If notifications are
 * on, it then sets an inexact daily repeat from the next occurrence of the stored hour.
 * createChannel sets up the channel that the receiver posts to.
 */
package app.notify;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;

import org.tallenex.serialreader.R;

/**
 * Schedules the daily "new issues" notification at the delivery hour (hour_to_update), or cancels
 * it when notifications_enabled is off. Called after each delivery and when either setting changes.
 */
public final class IssueAlarmScheduler {

    /**
     * NewIssueReceiver posts on this id, so it must match the channel that createChannel creates.
     */
    public static final String CHANNEL_ID = "serial_reader_new_issue_channel";

    private IssueAlarmScheduler() {
    }

    public static void schedule(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preferences_label), Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = alarmIntent(context);
        // Cancelling first means a changed hour or disabled notifications leaves no stale alarm
        // behind. It matches because alarmIntent always builds the same request code and target.
        alarmManager.cancel(alarmIntent);
        if (!prefs.getBoolean("notifications_enabled", true)) {
            return;
        }
        Calendar next = Calendar.getInstance();
        // Falls back to 9 when no hour has been stored yet.
        next.set(Calendar.HOUR_OF_DAY, prefs.getInt("hour_to_update", 9));
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // For example, at 10:30 with hour 9, today's 9:00 has passed, so the first alarm is
        // tomorrow at 9:00. At exactly 9:00:00.000 the time is not after now, so it also moves to
        // tomorrow.
        if (!next.after(Calendar.getInstance())) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Being inexact, the alarm may be batched by the system and arrive somewhat after the
        // hour.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    /** Creates the new-issue channel and drops the old alarm channel (API 26+). */
    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = NotificationUtils.createIssueChannel();
            NotificationUtils.setChannelDescription(channel);
            manager.createNotificationChannel(channel);
            NotificationUtils.deleteAlarmChannel(manager);
        }
    }

    static PendingIntent alarmIntent(Context context) {
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, 0, new Intent(context, NewIssueReceiver.class), flags);
    }
}
