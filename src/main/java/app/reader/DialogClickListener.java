/*
 * Handles a button press in one of several dialogs, choosing the behavior by the action number
 * given at construction. target is cast to a different type for some actions: VersionCheckCallback
 * for 3, HomeFragment for 4 and SettingsClickListener for 8. Action 3 opens a web page through the
 * callback's owner, and action 4 opens the app's store listing and then finishes the activity.
 * Action 8 applies and saves the chosen theme. Actions 0, 1, 7 and any unknown number cancel the
 * dialog, while 2, 5 and 6 do nothing here.
 */
package app.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AppCompatDelegate;

import app.rows.ScreenRowAdapter;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public DialogClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ScreenRowAdapter adapter;
        HomeFragment fragment;
        VersionCheckCallback versionCheck;
        switch (this.action) {
            case 0:
            case 1:
                dialog.cancel();
                return;
            case 2:
            case 5:
            case 6:
                return;
            case 3:
                versionCheck = (VersionCheckCallback)this.target;
                // owner must be able to start an activity. The VIEW intent hands the link to
                // whatever app handles web links.
                versionCheck.owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.dailypages.example/kindle/")));
                return;
            case 4:
                fragment = (HomeFragment)this.target;
                String packageName = fragment.getActivity().getPackageName();
                Intent intent = new Intent("android.intent.action.VIEW");
                // The listing is built from this app's own package name, so no store id has to be
                // kept in the code.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                fragment.startActivity(intent);
                // The activity is finished right after the store opens, so returning to the app
                // does not land on the screen that raised the dialog.
                fragment.getActivity().finish();
                return;
            case 7:
                dialog.cancel();
                return;
            case 8:
                SettingsClickListener clickListener = (SettingsClickListener)this.target;
                // The target must be a SettingsClickListener whose adapter host is a
                // SettingsFragment. Mode 0 opens the preferences file in private mode.
                Context context = ((SettingsFragment)(adapter = clickListener.adapter).host).getActivity();
                SharedPreferences prefs = context.getSharedPreferences(((SettingsFragment)adapter.host)
                    .getString(org.tallenex.serialreader.R.string.preferences_label), 0);
                SharedPreferences.Editor editor = prefs.edit();
                // which is the index of the chosen list item. The stored values are those of the
                // AppCompatDelegate modes: 1 for MODE_NIGHT_NO, 2 for MODE_NIGHT_YES and -1 for
                // MODE_NIGHT_FOLLOW_SYSTEM. Choosing follow system leaves reading_background_color
                // as it was.
                if (which == 0) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    editor.putInt("dark_theme_setting", 1);
                    editor.putString("reading_background_color", "white");
                } else if (which == 1) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    editor.putInt("dark_theme_setting", 2);
                    editor.putString("reading_background_color", "black");
                } else if (which == 2) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    editor.putInt("dark_theme_setting", -1);
                }
                // apply writes the preferences in the background, before the recreate below
                // rebuilds the activity with the new mode.
                editor.apply();
                ((SettingsFragment)adapter.host).getActivity().recreate();
                return;
            default:
                dialog.cancel();
                return;
        }
    }
}
