/*
 * Handles the buttons of the reading settings screen, with one listener per button chosen by the
 * action code given at construction. Code 0 and the default case step the margin, 3 and 4 step the
 * font size, 5 to 8 choose a color theme, and 1 and 2 switch between the font and margin panels.
 * Each change is written to the activity's preferences and then passed to applySettings.
 */
package app.reader;

import android.content.SharedPreferences;
import android.view.View;

import androidx.core.content.ContextCompat;
import org.tallenex.serialreader.FontSettingsActivity;
import org.tallenex.serialreader.R;

public final class ReadingSettingsListener implements View.OnClickListener {

    /**
     * 0 raises the margin, 1 shows the font panel, 2 shows the margin panel, 3 shrinks the font
     * and 4 enlarges it, 5 to 8 pick white, parchment, gray and black, and any other value lowers
     * the margin.
     */
    public final int action;

    public final FontSettingsActivity activity;

    public ReadingSettingsListener(FontSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences.Editor edit;
        switch (this.action) {
            case 0:
                // The margin moves in steps of 10 and is capped at 200, so 195 becomes 205 and
                // then 200.
                activity.userMargin += 10;
                if (activity.userMargin > 200) {
                    activity.userMargin = 200;
                }
                edit = activity.preferences.edit();
                edit.putInt("user_margin", activity.userMargin);
                edit.apply();
                // applySettings is called after both the field and the preference hold the new
                // value.
                activity.applySettings();
                return;
            case 1:
                // Only one of the two panels is visible at a time.
                activity.fontPanel.setVisibility(View.VISIBLE);
                activity.marginPanel.setVisibility(View.GONE);
                return;
            case 2:
                activity.fontPanel.setVisibility(View.GONE);
                activity.marginPanel.setVisibility(View.VISIBLE);
                return;
            case 3:
                // Font size moves in steps of 2 and never falls below 10, so 11 becomes 9 and then
                // 10.
                activity.fontSize -= 2.0f;
                if (activity.fontSize < 10.0f) {
                    activity.fontSize = 10.0f;
                }
                edit = activity.preferences.edit();
                edit.putFloat("reading_font_size", activity.fontSize);
                edit.apply();
                activity.applySettings();
                return;
            case 4:
                activity.fontSize += 2.0f;
                // Capped at 40, so 39 becomes 41 and then 40.
                if (activity.fontSize > 40.0f) {
                    activity.fontSize = 40.0f;
                }
                edit = activity.preferences.edit();
                edit.putFloat("reading_font_size", activity.fontSize);
                edit.apply();
                activity.applySettings();
                return;
            case 5:
                // Each theme sets both colors on the activity but stores only the background name;
                // the text color is not saved.
                activity.backgroundColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.bgWhite);
                activity.textColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.textBlack);
                activity.contentView.setBackgroundColor(activity.backgroundColor);
                edit = activity.preferences.edit();
                edit.putString("reading_background_color", "white");
                edit.apply();
                activity.applySettings();
                return;
            case 6:
                // Parchment, like white, pairs with black text.
                activity.backgroundColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.bgParchment);
                activity.textColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.textBlack);
                activity.contentView.setBackgroundColor(activity.backgroundColor);
                edit = activity.preferences.edit();
                edit.putString("reading_background_color", "parchment");
                edit.apply();
                activity.applySettings();
                return;
            case 7:
                // Gray and black pair with white text.
                activity.backgroundColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.bgGray);
                activity.textColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.textWhite);
                activity.contentView.setBackgroundColor(activity.backgroundColor);
                edit = activity.preferences.edit();
                edit.putString("reading_background_color", "gray");
                edit.apply();
                activity.applySettings();
                return;
            case 8:
                activity.backgroundColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.bgBlack);
                activity.textColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.textWhite);
                activity.contentView.setBackgroundColor(activity.backgroundColor);
                edit = activity.preferences.edit();
                edit.putString("reading_background_color", "black");
                edit.apply();
                activity.applySettings();
                return;
            default:
                // Any unlisted code reaches here and lowers the margin by 10, to no less than 10.
                activity.userMargin -= 10;
                if (activity.userMargin < 10) {
                    activity.userMargin = 10;
                }
                edit = activity.preferences.edit();
                edit.putInt("user_margin", activity.userMargin);
                edit.apply();
                activity.applySettings();
                return;
        }
    }
}
