/*
 * Saves each settings switch to the private preferences named by preferences_label, with the key
 * picked by the index fixed at construction. Indexes 0, 1 and 2 have their own keys, and any other
 * index writes sync_enabled. Index 0 may also ask the host MainActivity for notification
 * permission, and it reschedules issue alarms on every change. Every branch reaches the
 * preferences through the host, which must be a SettingsFragment.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.core.app.NotificationManagerCompat;

import app.notify.IssueAlarmScheduler;
import app.rows.ScreenRowAdapter;

import org.tallenex.serialreader.MainActivity;
import org.tallenex.serialreader.R;

public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    
    /** @noinspection FieldCanBeLocal*/
    public final int index;
    
    public final ScreenRowAdapter adapter;
    
    public SettingsSwitchListener(ScreenRowAdapter adapter, int index) {
        this.index = index;
        this.adapter = adapter;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (index) {
            case 0: {
                // The permission check only runs when turning the switch on and areNotificationsEnabled()
                // is false. Turning it off never asks.
                if (isChecked) {
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(adapter.getContext());
                    if (!notificationManager.areNotificationsEnabled()) {
                        ((MainActivity) ((SettingsFragment) adapter.host).getActivity()).checkNotificationPermission(true);
                    }
                }
                // The switch state is saved as given, without waiting on the permission request
                // above.
                SharedPreferences.Editor editor = ((SettingsFragment) adapter.host).getActivity()
                        .getSharedPreferences(((SettingsFragment) adapter.host).getString(R.string.preferences_label), Context.MODE_PRIVATE)
                        .edit();
                editor.putBoolean("notifications_enabled", isChecked);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so later reads through the same preferences already see the new
                // flag.
                editor.apply();
                // Scheduling runs whether the switch turns on or off, and only after the flag is
                // stored.
                IssueAlarmScheduler.schedule(adapter.getContext());
            } break;
            case 1: {
                SharedPreferences.Editor editor = ((SettingsFragment) adapter.host).getActivity()
                        .getSharedPreferences(((SettingsFragment) adapter.host).getString(R.string.preferences_label), Context.MODE_PRIVATE)
                        .edit();
                editor.putBoolean("congrats_messages_enabled", isChecked);
                editor.apply();
            } break;
            case 2: {
                SharedPreferences.Editor editor = ((SettingsFragment) adapter.host).getActivity()
                        .getSharedPreferences(((SettingsFragment) adapter.host).getString(R.string.preferences_label), Context.MODE_PRIVATE)
                        .edit();
                editor.putBoolean("goodreads_enabled", isChecked);
                editor.apply();
            } break;
            // Like the other keys, sync_enabled is only written here; this branch starts or stops
            // nothing.
            default: {
                SharedPreferences.Editor editor = ((SettingsFragment) adapter.host).getActivity()
                        .getSharedPreferences(((SettingsFragment) adapter.host).getString(R.string.preferences_label), Context.MODE_PRIVATE)
                        .edit();
                editor.putBoolean("sync_enabled", isChecked);
                editor.apply();
            } break;
        }
    }
}
