package app.reader;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.rows.ScreenRowAdapter;

import org.tallenex.serialreader.DisplaySubSettings;
import org.tallenex.serialreader.FeedbackWebViewActivity;
import org.tallenex.serialreader.FontSettingsActivity;
import org.tallenex.serialreader.GoodreadsSettingsActivity;
import org.tallenex.serialreader.PremiumUpgradeActivity;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.SyncTableActivity;
import org.tallenex.serialreader.TipJarActivity;

/**
 * Maps a settings row index to its action. Any index without its own case, 13 or higher included,
 * opens the sync table in "admin" mode. The row's host must be a SettingsFragment, since every
 * branch casts to it.
 */
public final class SettingsClickListener implements View.OnClickListener {
    
    /** @noinspection FieldCanBeLocal*/
    public final int index;
    
    public final ScreenRowAdapter preference;
    
    public SettingsClickListener(ScreenRowAdapter preference, int index) {
        this.index = index;
        this.preference = preference;
    }
    
    @Override
    public final void onClick(View view) {
        switch (index) {
            // This default branch also catches indexes 0 to 12 that have no case below.
            default: { // SYNC TABLE ADMIN
                Intent intent = new Intent(preference.getContext(), SyncTableActivity.class);
                intent.putExtra("settingsCategory", "admin");
                ((SettingsFragment) preference.host).startActivity(intent);
            } break;
            case 0: { // SYNC BUTTON
                ((TextView) view.findViewById(R.id.genericTitle)).setText("Syncing...");
                SyncStarter syncHelper = new SyncStarter();
                syncHelper.refresh(preference.getContext(), true);
            } break;
            case 12: { // SYNC TABLE SETUP
                Intent intent = new Intent(preference.getContext(), SyncTableActivity.class);
                intent.putExtra("settingsCategory", "setup");
                ((SettingsFragment) preference.host).startActivity(intent);
            } break;
            case 4: { // RATE BUTTON
                // The build's target_platform string picks the store. Any value other than "play"
                // or "amazon" makes this row do nothing.
                String buildClient = ((SettingsFragment) preference.host).getString(R.string.target_platform);
                if (buildClient.equals("play")) {
                    String packageName = ((SettingsFragment) preference.host).getActivity().getPackageName();
                    // The store scheme throws ActivityNotFoundException when no store app is
                    // installed, so the web page is opened instead.
                    try {
                        ((SettingsFragment) preference.host).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        ((SettingsFragment) preference.host).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                } else if (buildClient.equals("amazon")) {
                    String packageName = ((SettingsFragment) preference.host).getActivity().getPackageName();
                    try {
                        ((SettingsFragment) preference.host).startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("amzn://apps/android?p=" + packageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        ((SettingsFragment) preference.host).startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName)));
                    }
                }
            } break;
            case 3: { // TIP JAR BUTTON
                Intent intent = new Intent(preference.getContext(), TipJarActivity.class);
                ((SettingsFragment) preference.host).startActivity(intent);
            } break;
            case 5: { // HOUR PICKER BUTTON
                final Dialog d = new Dialog(((SettingsFragment) preference.host).getActivity());
                d.setTitle("New Issue Delivery");
                d.setContentView(R.layout.hour_picker_dialog);
                // The stored value is an hour from 0 to 23. It defaults to 9, which shows as
                // "9am".
                int hour = ((SettingsFragment) preference.host).getActivity().getSharedPreferences(
                        ((SettingsFragment) preference.host).getString(R.string.preferences_label), Context.MODE_PRIVATE)
                        .getInt("hour_to_update", 9);
                final NumberPicker np = (NumberPicker) d.findViewById(R.id.hourPicker);
                np.setMaxValue(23);
                np.setMinValue(0);
                np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // prevent touch to activate editing
                // This is called after the range is set, because the picker only wraps once its
                // range is larger than the visible wheel.
                np.setWrapSelectorWheel(true);
                // Index i is the label for hour i, for example 13 becomes "1pm". The picker needs
                // at least 24 labels for the range 0..23.
                String[] nums = {"12am", "1am", "2am", "3am", "4am", "5am", "6am", "7am", "8am", "9am", "10am", "11am",
                        "12pm", "1pm", "2pm", "3pm", "4pm", "5pm", "6pm", "7pm", "8pm", "9pm", "10pm", "11pm"};
                np.setValue(hour);
                np.setDisplayedValues(nums);
                Button b1 = (Button) d.findViewById(R.id.hourPickerCancel);
                b1.setOnClickListener(new RowClickListener(this, 6, d));
                Button b2 = (Button) d.findViewById(R.id.hourPickerConfirm);
                b2.setOnClickListener(new HourPickerClickListener(this, np, d));
                d.show();
            } break;
            case 6: { // FONT SETTINGS BUTTON
                Intent intent = new Intent(preference.getContext(), FontSettingsActivity.class);
                ((SettingsFragment) preference.host).startActivity(intent);
            } break;
            case 7: { // DISPLAY SETTINGS BUTTON
                Intent intent = new Intent(preference.getContext(), DisplaySubSettings.class);
                ((SettingsFragment) preference.host).startActivity(intent);
            } break;
            case 8: { // DARK THEME BUTTON
                // The order matters: DialogClickListener gets the chosen position, 0 to 2, not the
                // label.
                final String[] items = {"Off", "On", "Use System Setting"};
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(((SettingsFragment) preference.host).getActivity());
                builder.setTitle("Dark Theme");
                builder.setItems(items, new DialogClickListener(8, this));
                builder.create().show();
            } break;
            case 9: { // UPGRADE BUTTON
                Intent intent = new Intent(preference.getContext(), PremiumUpgradeActivity.class);
                ((SettingsFragment) preference.host).startActivity(intent);
            } break;
            case 2: { // FEEDBACK BUTTON
                Intent intent = new Intent(preference.getContext(), FeedbackWebViewActivity.class);
                intent.putExtra("targetCategory", "feedback");
                ((SettingsFragment) preference.host).startActivity(intent);
            } break;
            case 10: { // GOODREADS BUTTON
                // This row uses the same activity as feedback. Only the "targetCategory" extra
                // differs.
                Intent intent = new Intent(preference.getContext(), FeedbackWebViewActivity.class);
                intent.putExtra("targetCategory", "goodreads");
                ((SettingsFragment) preference.host).startActivity(intent);
            } break;
            case 11: { // GOODREADS LOGIN BUTTON
                SettingsFragment.showLoginDialog((SettingsFragment) preference.host, null, "login");
            } break;
            case 1: { // GOODREADS SETTINGS BUTTON
                Intent intent = new Intent(preference.getContext(), GoodreadsSettingsActivity.class);
                ((SettingsFragment) preference.host).startActivity(intent);
            } break;
        }
    }
}
