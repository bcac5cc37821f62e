package app.support;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.reader.DisplaySettingsClickListener;
import org.tallenex.serialreader.DisplaySubSettings;

/**
 * A tapped row of the Reading & Display settings: kind 2 asks for the dark theme (Off, On, Use
 * System Setting), kind 3 asks before resetting fonts and margins; DisplaySettingsClickListener
 * applies the answer.
 */
public final class SettingsAction implements View.OnClickListener {
    public final int kind;
    public final DisplaySubSettings activity;

    public SettingsAction(int kind, DisplaySubSettings activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        switch (kind) {
            case 2:
                builder.setTitle("Dark Theme");
                builder.setItems(new String[]{"Off", "On", "Use System Setting"}, new DisplaySettingsClickListener(activity, 1));
                break;
            default:
                builder.setTitle("Reset Fonts to Default");
                builder.setMessage("Restore fonts and margins to default settings?");
                builder.setNegativeButton("Cancel", null);
                builder.setPositiveButton("Reset", new DisplaySettingsClickListener(activity, 0));
                break;
        }
        builder.create().show();
    }
}
