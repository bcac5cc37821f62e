package app.reader;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.NumberPicker;

import app.notify.IssueAlarmScheduler;
import org.tallenex.serialreader.R;

/**
 * "Confirm" of the delivery-hour picker in Settings: stores the picked hour (0 to 23) as
 * hour_to_update, re-arms the new-issue notification for it and closes the picker.
 */
public final class HourPickerClickListener implements View.OnClickListener {
    public final SettingsClickListener owner;
    public final NumberPicker picker;
    public final Dialog dialog;

    public HourPickerClickListener(SettingsClickListener owner, NumberPicker picker, Dialog dialog) {
        this.owner = owner;
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Context context = owner.adapter.getContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.preferences_label), Context.MODE_PRIVATE).edit();
        editor.putInt("hour_to_update", picker.getValue());
        editor.apply();
        IssueAlarmScheduler.schedule(context.getApplicationContext());
        dialog.dismiss();
    }
}
