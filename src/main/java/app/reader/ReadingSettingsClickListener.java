/*
 * Handles taps on the reading settings controls of ReadingRootActivity, with the action code fixed
 * when the listener is built. Each action writes the activity's fields directly. Margin and font
 * size steps are clamped to fixed ranges, and background choices set colors and tint the loading
 * bar. These actions then save the new value to the activity's preferences and call reloadViews.
 * Actions 1 and 2 only swap the font picker and font editor panels and store nothing.
 */
package app.reader;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.ReadingRootActivity;

public final class ReadingSettingsClickListener implements View.OnClickListener {
    public final int action;
    public final ReadingRootActivity activity;

    public ReadingSettingsClickListener(ReadingRootActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            // Widens the margin by 25, capped at 300: e.g. 290 becomes 315, which is clamped to
            // 300.
            case 0:

                int userMarginMax = 300;
                int userMarginIncrement = 25;
                int userMargin = activity.userMargin + userMarginIncrement;
                // The field is written before the check, so the clamp overwrites it. The value
                // saved and reloaded is always the clamped one.
                activity.userMargin = userMargin;
                if (userMargin > userMarginMax) {
                    activity.userMargin = userMarginMax;
                }

                SharedPreferences.Editor editor = activity.preferences.edit();
                // Uses the same key that the display settings reset writes, so that reset and
                // these steps share one stored margin.
                editor.putInt("user_margin", activity.userMargin);
                editor.apply();
                activity.reloadViews();
                return;
            // Actions 1 and 2 each show one panel and hide the other, so after either tap exactly
            // one of the two is visible.
            case 1:
                activity.fontPickerWrapper.setVisibility(View.VISIBLE);
                activity.fontEditWrapper.setVisibility(View.GONE);
                return;
            case 2:
                activity.fontPickerWrapper.setVisibility(View.GONE);
                activity.fontEditWrapper.setVisibility(View.VISIBLE);
                return;
            // Shrinks the font by 2 with a floor of 10: e.g. 11 becomes 9, which is clamped to 10.
            case 3:
                float fontSizeMin = 10.0f;
                float fontSizeIncrement = 2.0f;
                float fontSize = activity.fontSize - fontSizeIncrement;
                activity.fontSize = fontSize;
                if (fontSize < fontSizeMin) {
                    activity.fontSize = fontSizeMin;
                }

                editor = activity.preferences.edit();
                editor.putFloat("reading_font_size", activity.fontSize);
                editor.apply();
                activity.reloadViews();
                return;
            // Grows the font by 2 up to 40: e.g. 39 becomes 41, which is clamped to 40.
            case 4:
                float fontSizeMax = 40.0f;
                fontSizeIncrement = 2.0f;
                fontSize = activity.fontSize + fontSizeIncrement;
                activity.fontSize = fontSize;
                if (fontSize > fontSizeMax) {
                    activity.fontSize = fontSizeMax;
                }

                editor = activity.preferences.edit();
                editor.putFloat("reading_font_size", activity.fontSize);
                editor.apply();
                activity.reloadViews();
                return;


            // Cases 5 to 8 share one pattern. Each resolves background and text colors from
            // resources, paints the root frame at once and tints the loading spinner. It then
            // stores the color name under the key the display settings dialog also writes.
            case 5:
                ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.reading_loading_bar);
                activity.backgroundColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.bgWhite);
                activity.textColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.textBlack);
                activity.rootFrame.setBackgroundColor(activity.backgroundColor);
                // MULTIPLY with opaque black turns the spinner black for the light backgrounds.
                // Cases 7 and 8 multiply with opaque white instead, which leaves the drawable's
                // own colors for the darker backgrounds.
                progressBar.getIndeterminateDrawable().setColorFilter(0xff000000, PorterDuff.Mode.MULTIPLY);

                editor = activity.preferences.edit();
                editor.putString("reading_background_color", "white");
                editor.apply();
                activity.reloadViews();
                return;
            case 6:
                progressBar = (ProgressBar) activity.findViewById(R.id.reading_loading_bar);
                activity.backgroundColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.bgParchment);
                activity.textColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.textBlack);
                activity.rootFrame.setBackgroundColor(activity.backgroundColor);
                progressBar.getIndeterminateDrawable().setColorFilter(0xff000000, PorterDuff.Mode.MULTIPLY);

                editor = activity.preferences.edit();
                editor.putString("reading_background_color", "parchment");
                editor.apply();
                activity.reloadViews();
                return;
            case 7:
                progressBar = (ProgressBar) activity.findViewById(R.id.reading_loading_bar);
                activity.backgroundColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.bgGray);
                activity.textColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.textWhite);
                activity.rootFrame.setBackgroundColor(activity.backgroundColor);
                progressBar.getIndeterminateDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);

                editor = activity.preferences.edit();
                editor.putString("reading_background_color", "gray");
                editor.apply();
                activity.reloadViews();
                return;
            case 8:
                progressBar = (ProgressBar) activity.findViewById(R.id.reading_loading_bar);
                activity.backgroundColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.bgBlack);
                activity.textColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.textWhite);
                activity.rootFrame.setBackgroundColor(activity.backgroundColor);
                progressBar.getIndeterminateDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);

                editor = activity.preferences.edit();
                editor.putString("reading_background_color", "black");
                editor.apply();
                activity.reloadViews();
                return;
            // Every action code not listed above narrows the margin by 25 with a floor of 10: e.g.
            // 20 becomes -5, which is clamped to 10.
            default:
                progressBar = (ProgressBar) activity.findViewById(R.id.reading_loading_bar);
                int userMarginDecrement = 25;
                int userMarginMin = 10;
                userMargin = activity.userMargin - userMarginDecrement;
                activity.userMargin = userMargin;
                if (userMargin < userMarginMin) {
                    activity.userMargin = userMarginMin;
                }

                editor = activity.preferences.edit();
                editor.putInt("user_margin", activity.userMargin);
                editor.apply();
                activity.reloadViews();
                return;
        }
    }
}
