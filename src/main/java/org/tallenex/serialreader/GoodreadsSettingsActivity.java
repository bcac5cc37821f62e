/*
 * Shows Goodreads settings as three text rows: the linked account name read from the app's shared
 * preferences, then reintegrate and unlink. Row clicks go to a GoodreadsMenuItemClickListener
 * built with this activity, and home closes the page.
 */
package org.tallenex.serialreader;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import app.reader.GoodreadsMenuItemClickListener;
import app.reader.SettingsAdapter;

import androidx.appcompat.app.AppCompatActivity;

public final class GoodreadsSettingsActivity extends AppCompatActivity {

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(org.tallenex.serialreader.R.layout.activity_goodreads_settings);
        this.getSupportActionBar().setTitle("Goodreads Settings");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Mode 0 is MODE_PRIVATE. A missing key reads as N/A, and an empty stored name is replaced
        // by N/A as well, so the first row reads "Goodreads Account: N/A" in both cases.
        SharedPreferences sharedPref = this.getSharedPreferences(this.getString(org.tallenex.serialreader.R.string.preferences_label), 0);
        String username = sharedPref.getString("goodreads_username", "N/A");
        boolean isMissingUsername = username == null || username.length() == 0;
        if (isMissingUsername) {
            username = "N/A";
        }

        // Positions 0, 1 and 2 in this array are the item positions the click listener receives.
        String[] settingsOptions = new String[]{"Goodreads Account: " + username, "Reintegrate with Goodreads", "Unlink Goodreads"};
        ListView listView = this.findViewById(org.tallenex.serialreader.R.id.goodreads_settings_list_view);
        listView.setAdapter(new SettingsAdapter(this, settingsOptions));
        listView.setOnItemClickListener(new GoodreadsMenuItemClickListener(this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
