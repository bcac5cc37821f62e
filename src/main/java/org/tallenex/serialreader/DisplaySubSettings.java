/*
 * Builds the reading and display settings list: three SettingsCell rows handed to a
 * SettingsAdapter, under a titled action bar whose home arrow closes the page.
 */
package org.tallenex.serialreader;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import app.support.SettingsCell;

import app.reader.SettingsAdapter;
import app.support.SettingsAction;

import androidx.appcompat.app.AppCompatActivity;

public final class DisplaySubSettings extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(org.tallenex.serialreader.R.layout.activity_display_sub_settings);
        this.getSupportActionBar().setTitle("Reading & Display Settings");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListView displaySettings = this.findViewById(org.tallenex.serialreader.R.id.displaySubsettingsList);

        // Array order is row order. The switch row is tied to the preference key
        // congrats_messages_enabled. The two generic rows have no key and act through
        // SettingsAction codes 2 and 3.
        SettingsCell[] items = new SettingsCell[]{
                new SettingsCell("switch", "Enable Congrats Messages", "Display the congrats pop-ups after completing an issue", this, "congrats_messages_enabled", null),
                new SettingsCell("generic", "Dark Theme", null, this, null, new SettingsAction(2, this)),
                new SettingsCell("generic", "Reset Fonts to Default", "Restore fonts and margins to default settings", this, null, new SettingsAction(3, this))
        };
        SettingsAdapter adapter = new SettingsAdapter(this, items);
        displaySettings.setAdapter(adapter);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() returns to whichever screen is below this one.
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
