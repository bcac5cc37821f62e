package app.reader;

import android.content.SharedPreferences;
import android.view.View;

import androidx.core.content.ContextCompat;
import org.tallenex.serialreader.FontSettingsActivity;
import org.tallenex.serialreader.R;

/**
 * Handles every button on the reading settings screen; the action code picks what the click
 * changes.
 */
public final class ReadingSettingsListener implements View.OnClickListener {

    public final int action;

    public final FontSettingsActivity activity;

    public ReadingSettingsListener(FontSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences.Editor edit;
        // Any code other than 0 to 8 falls to the default branch, which narrows the margin.
        switch (this.action) {
            case 0:
                FontSettingsActivity fontSettingsActivity = this.activity;
                // Widens the margin by 10 and caps it at 200; 195 becomes 205, then 200.
                fontSettingsActivity.userMargin += 10;
                if (fontSettingsActivity.userMargin > 200) {
                    fontSettingsActivity.userMargin = 200;
                }
                // The value is saved before applySettings runs, and apply() writes it to disk
                // asynchronously.
                edit = fontSettingsActivity.preferences.edit();
                edit.putInt("user_margin", fontSettingsActivity.userMargin);
                edit.apply();
                fontSettingsActivity.applySettings();
                return;
            case 1:
                FontSettingsActivity fontSettingsActivity2 = this.activity;
                // Actions 1 and 2 only switch which of the two panels is displayed; nothing is
                // saved.
                fontSettingsActivity2.fontPanel.setVisibility(0);
                fontSettingsActivity2.marginPanel.setVisibility(8);
                return;
            case 2:
                FontSettingsActivity fontSettingsActivity3 = this.activity;
                fontSettingsActivity3.fontPanel.setVisibility(8);
                fontSettingsActivity3.marginPanel.setVisibility(0);
                return;
            case 3:
                FontSettingsActivity fontSettingsActivity4 = this.activity;
                // Shrinks the font by 2 with a floor of 10; 11 becomes 9, then 10.
                fontSettingsActivity4.fontSize -= 2.0f;
                if (fontSettingsActivity4.fontSize < 10.0f) {
                    fontSettingsActivity4.fontSize = 10.0f;
                }
                edit = fontSettingsActivity4.preferences.edit();
                edit.putFloat("reading_font_size", fontSettingsActivity4.fontSize);
                edit.apply();
                fontSettingsActivity4.applySettings();
                return;
            case 4:
                FontSettingsActivity fontSettingsActivity5 = this.activity;
                // Grows the font by 2 with a cap of 40; 39 becomes 41, then 40.
                fontSettingsActivity5.fontSize += 2.0f;
                if (fontSettingsActivity5.fontSize > 40.0f) {
                    fontSettingsActivity5.fontSize = 40.0f;
                }
                edit = fontSettingsActivity5.preferences.edit();
                edit.putFloat("reading_font_size", fontSettingsActivity5.fontSize);
                edit.apply();
                fontSettingsActivity5.applySettings();
                return;
            case 5:
                FontSettingsActivity fontSettingsActivity6 = this.activity;
                // Actions 5 to 8 each set a background and text color pair, repaint the content
                // view at once, and store the theme's name rather than the color value.
                fontSettingsActivity6.backgroundColor = ContextCompat.getColor(fontSettingsActivity6.getApplicationContext(), R.color.bgWhite);
                fontSettingsActivity6.textColor = ContextCompat.getColor(fontSettingsActivity6.getApplicationContext(), R.color.textBlack);
                fontSettingsActivity6.contentView.setBackgroundColor(fontSettingsActivity6.backgroundColor);
                edit = fontSettingsActivity6.preferences.edit();
                // The same key is written by all four themes, so the last one picked wins.
                edit.putString("reading_background_color", "white");
                edit.apply();
                fontSettingsActivity6.applySettings();
                return;
            case 6:
                FontSettingsActivity fontSettingsActivity7 = this.activity;
                fontSettingsActivity7.backgroundColor = ContextCompat.getColor(fontSettingsActivity7.getApplicationContext(), R.color.bgParchment);
                fontSettingsActivity7.textColor = ContextCompat.getColor(fontSettingsActivity7.getApplicationContext(), R.color.textBlack);
                fontSettingsActivity7.contentView.setBackgroundColor(fontSettingsActivity7.backgroundColor);
                edit = fontSettingsActivity7.preferences.edit();
                edit.putString("reading_background_color", "parchment");
                edit.apply();
                fontSettingsActivity7.applySettings();
                return;
            case 7:
                FontSettingsActivity fontSettingsActivity8 = this.activity;
                fontSettingsActivity8.backgroundColor = ContextCompat.getColor(fontSettingsActivity8.getApplicationContext(), R.color.bgGray);
                fontSettingsActivity8.textColor = ContextCompat.getColor(fontSettingsActivity8.getApplicationContext(), R.color.textWhite);
                fontSettingsActivity8.contentView.setBackgroundColor(fontSettingsActivity8.backgroundColor);
                edit = fontSettingsActivity8.preferences.edit();
                edit.putString("reading_background_color", "gray");
                edit.apply();
                fontSettingsActivity8.applySettings();
                return;
            case 8:
                FontSettingsActivity fontSettingsActivity9 = this.activity;
                fontSettingsActivity9.backgroundColor = ContextCompat.getColor(fontSettingsActivity9.getApplicationContext(), R.color.bgBlack);
                fontSettingsActivity9.textColor = ContextCompat.getColor(fontSettingsActivity9.getApplicationContext(), R.color.textWhite);
                fontSettingsActivity9.contentView.setBackgroundColor(fontSettingsActivity9.backgroundColor);
                edit = fontSettingsActivity9.preferences.edit();
                edit.putString("reading_background_color", "black");
                edit.apply();
                fontSettingsActivity9.applySettings();
                return;
            default:
                FontSettingsActivity fontSettingsActivity10 = this.activity;
                // Narrows the margin by 10 with a floor of 10; 15 becomes 5, then 10.
                fontSettingsActivity10.userMargin -= 10;
                if (fontSettingsActivity10.userMargin < 10) {
                    fontSettingsActivity10.userMargin = 10;
                }
                edit = fontSettingsActivity10.preferences.edit();
                edit.putInt("user_margin", fontSettingsActivity10.userMargin);
                edit.apply();
                fontSettingsActivity10.applySettings();
                return;
        }
    }
}
