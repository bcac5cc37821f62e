/*
 * Handles the daily alarm broadcast. It checks the app's own switch, then whether the system
 * allows notifications, then whether Realm holds any subscribed book. Only if all three pass does
 * it build and post a notification that opens SplashClass when tapped.
 */
package app.notify;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.reader.Book;

import io.realm.Realm;

import org.tallenex.serialreader.R;
import org.tallenex.serialreader.SplashClass;

/**
 * Fired by the alarm IssueAlarmScheduler sets: posts "new issues" on the new-issue channel, opening
 * the app, when there are subscribed books and notifications are on and allowed.
 */
public final class NewIssueReceiver extends BroadcastReceiver {

    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean enabled = context.getSharedPreferences(context.getString(R.string.preferences_label), Context.MODE_PRIVATE)
                .getBoolean("notifications_enabled", true);
        // Both cheap checks run before Realm is opened, so no database is touched when nothing
        // would be posted.
        if (!enabled || !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }
        // The finally block closes the instance on the early return as well as on the normal path.
        Realm realm = Realm.getDefaultInstance();
        try {
            if (realm.where(Book.class).equalTo("subscribed", Boolean.TRUE).findAll().size() == 0) {
                return;
            }
        } finally {
            realm.close();
        }
        // Uses the same API-dependent flag choice as IssueAlarmScheduler.alarmIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // NEW_TASK is required because a receiver's context has no activity task. CLEAR_TOP drops
        // any activities stacked above an existing SplashClass.
        Intent open = new Intent(context, SplashClass.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, IssueAlarmScheduler.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_new_issue)
                .setContentTitle(context.getString(R.string.new_issues_title))
                .setContentText(context.getString(R.string.new_issues_text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, flags));
        // With the fixed id, a later day's notice replaces an unread earlier one instead of
        // stacking.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
