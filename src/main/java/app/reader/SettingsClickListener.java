/*
 * Routes a click on a settings row to its action using the index fixed at construction. Most
 * indexes start an activity from the adapter's context through the host, which must be a
 * SettingsFragment for every index except 0. Index 0 starts a sync, 4 opens a store listing, and 5
 * and 8 build dialogs whose buttons get listeners that hold this one. Indexes 2 and 10 open the
 * same web-view activity and differ only in the targetCategory extra, just as 12 and the default
 * differ only in settingsCategory.
 */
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

public final class SettingsClickListener implements View.OnClickListener {
    
    /** @noinspection FieldCanBeLocal*/
    public final int index;
    
    public final ScreenRowAdapter adapter;
    
    /**
     * Indexes with no case, such as 13 or -1, run the default branch and open the sync table admin
     * screen.
     */
    public SettingsClickListener(ScreenRowAdapter adapter, int index) {
        this.index = index;
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(View view) {
        switch (index) {
            // The default branch sits first in the switch but still runs only when no case
            // matches; its "admin" extra is the only thing that sets it apart from index 12.
            default: { // SYNC TABLE ADMIN
                Intent intent = new Intent(adapter.getContext(), SyncTableActivity.class);
                intent.putExtra("settingsCategory", "admin");
                ((SettingsFragment) adapter.host).startActivity(intent);
            } break;
            case 0: { // SYNC BUTTON
                ((TextView) view.findViewById(R.id.genericTitle)).setText("Syncing...");
                SyncStarter syncStarter = new SyncStarter();
                syncStarter.refresh(adapter.getContext(), true);
            } break;
            case 12: { // SYNC TABLE SETUP
                Intent intent = new Intent(adapter.getContext(), SyncTableActivity.class);
                intent.putExtra("settingsCategory", "setup");
                ((SettingsFragment) adapter.host).startActivity(intent);
            } break;
            case 4: { // RATE BUTTON
                // The platform comes from a string resource; a value that matches neither compared
                // string makes the click do nothing.
                String targetPlatform = ((SettingsFragment) adapter.host).getString(R.string.target_platform);
                if (targetPlatform.equals("play")) {
                    String packageName = ((SettingsFragment) adapter.host).getActivity().getPackageName();
                    // The store app's scheme is tried first; when no installed activity handles
                    // it, startActivity throws ActivityNotFoundException and the web listing for
                    // the same package id opens instead.
                    try {
                        ((SettingsFragment) adapter.host).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        ((SettingsFragment) adapter.host).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                } else if (targetPlatform.equals("amazon")) {
                    // This is the same two-step launch as above, using this platform's app scheme
                    // and its web fallback.
                    String packageName = ((SettingsFragment) adapter.host).getActivity().getPackageName();
                    try {
                        ((SettingsFragment) adapter.host).startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("amzn://apps/android?p=" + packageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        ((SettingsFragment) adapter.host).startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName)));
                    }
                }
            } break;
            case 3: { // TIP JAR BUTTON
                Intent intent = new Intent(adapter.getContext(), TipJarActivity.class);
                ((SettingsFragment) adapter.host).startActivity(intent);
            } break;
            case 5: { // HOUR PICKER BUTTON
                final Dialog dialog = new Dialog(((SettingsFragment) adapter.host).getActivity());
                dialog.setTitle("New Issue Delivery");
                dialog.setContentView(R.layout.hour_picker_dialog);
                // The saved delivery hour comes from the private preferences named by
                // preferences_label under hour_to_update, and falls back to 9 when nothing was
                // stored.
                int hour = ((SettingsFragment) adapter.host).getActivity().getSharedPreferences(
                        ((SettingsFragment) adapter.host).getString(R.string.preferences_label), Context.MODE_PRIVATE)
                        .getInt("hour_to_update", 9);
                final NumberPicker hourPicker = (NumberPicker) dialog.findViewById(R.id.hourPicker);
                // The range 0 to 23 gives 24 values, one for each label below; NumberPicker needs
                // at least that many displayed values to cover the range.
                hourPicker.setMaxValue(23);
                hourPicker.setMinValue(0);
                hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // prevent touch to activate editing
                hourPicker.setWrapSelectorWheel(true);
                String[] hourLabels = {"12am", "1am", "2am", "3am", "4am", "5am", "6am", "7am", "8am", "9am", "10am", "11am",
                        "12pm", "1pm", "2pm", "3pm", "4pm", "5pm", "6pm", "7pm", "8pm", "9pm", "10pm", "11pm"};
                // The stored hour is an index into hourLabels, so 9 shows as 9am and 13 shows as
                // 1pm.
                hourPicker.setValue(hour);
                hourPicker.setDisplayedValues(hourLabels);
                Button cancelButton = (Button) dialog.findViewById(R.id.hourPickerCancel);
                // Cancel gets a RowClickListener built with this listener, 6 and the dialog; the
                // confirm listener also holds the picker and the dialog.
                cancelButton.setOnClickListener(new RowClickListener(this, 6, dialog));
                Button confirmButton = (Button) dialog.findViewById(R.id.hourPickerConfirm);
                confirmButton.setOnClickListener(new HourPickerClickListener(this, hourPicker, dialog));
                dialog.show();
            } break;
            case 6: { // FONT SETTINGS BUTTON
                Intent intent = new Intent(adapter.getContext(), FontSettingsActivity.class);
                ((SettingsFragment) adapter.host).startActivity(intent);
            } break;
            case 7: { // DISPLAY SETTINGS BUTTON
                Intent intent = new Intent(adapter.getContext(), DisplaySubSettings.class);
                ((SettingsFragment) adapter.host).startActivity(intent);
            } break;
            case 8: { // DARK THEME BUTTON
                // Item positions 0, 1 and 2 map to Off, On and the system setting;
                // DialogClickListener gets action 8 and this listener, and receives the clicked
                // position from the dialog.
                final String[] items = {"Off", "On", "Use System Setting"};
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(((SettingsFragment) adapter.host).getActivity());
                builder.setTitle("Dark Theme");
                builder.setItems(items, new DialogClickListener(8, this));
                builder.create().show();
            } break;
            case 9: { // UPGRADE BUTTON
                Intent intent = new Intent(adapter.getContext(), PremiumUpgradeActivity.class);
                ((SettingsFragment) adapter.host).startActivity(intent);
            } break;
            case 2: { // FEEDBACK BUTTON
                Intent intent = new Intent(adapter.getContext(), FeedbackWebViewActivity.class);
                intent.putExtra("targetCategory", "feedback");
                ((SettingsFragment) adapter.host).startActivity(intent);
            } break;
            case 10: { // GOODREADS BUTTON
                Intent intent = new Intent(adapter.getContext(), FeedbackWebViewActivity.class);
                intent.putExtra("targetCategory", "goodreads");
                ((SettingsFragment) adapter.host).startActivity(intent);
            } break;
            case 11: { // GOODREADS LOGIN BUTTON
                // Opens the login dialog on the host fragment, passing null and "login" as
                // arguments.
                SettingsFragment.showLoginDialog((SettingsFragment) adapter.host, null, "login");
            } break;
            case 1: { // GOODREADS SETTINGS BUTTON
                Intent intent = new Intent(adapter.getContext(), GoodreadsSettingsActivity.class);
                ((SettingsFragment) adapter.host).startActivity(intent);
            } break;
        }
    }
}
