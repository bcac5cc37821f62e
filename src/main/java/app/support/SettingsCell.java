package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.tallenex.serialreader.R;

/**
 * One row of a settings list drawn by SettingsAdapter: its type ("generic", "switch" or
 * "header"), title, optional subtitle, the activity showing it, the preference a switch row
 * stores, and the action a generic row runs when tapped.
 */
public final class SettingsCell {
    public final String type;
    public final String title;
    public final String subtitle;
    public final Activity activity;
    public final String prefKey;
    public final View.OnClickListener action;

    public SettingsCell(String type, String title, String subtitle, Activity activity, String prefKey, View.OnClickListener action) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.activity = activity;
        this.prefKey = prefKey;
        this.action = action;
    }

    /**
     * A generic row's view gets its title and action; a switch row's button stores its checked
     * state under prefKey.
     */
    public final void bind(View view) {
        if (view instanceof CompoundButton) {
            SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.preferences_label), Context.MODE_PRIVATE).edit();
            editor.putBoolean(prefKey, ((CompoundButton) view).isChecked());
            editor.apply();
            return;
        }
        TextView titleView = (TextView) view.findViewById(R.id.genericTitle);
        titleView.setText(title);
        view.setOnClickListener(action);
    }
}
