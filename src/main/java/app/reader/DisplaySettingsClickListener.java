/*
 * Handles taps in dialogs on the display settings screen, with the action code fixed when the
 * listener is built. Action 0 writes the default font name, background, font size and margin to
 * the app preferences, closes the dialog and shows a toast. Any other action treats the tapped
 * item index as a theme choice: it stores that choice, sets the app-wide night mode and recreates
 * the screen so it redraws under that mode.
 */
package app.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import kotlin.jvm.internal.Intrinsics;
import org.tallenex.serialreader.DisplaySubSettings;
import org.tallenex.serialreader.R;

public final class DisplaySettingsClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final DisplaySubSettings settings;

    public DisplaySettingsClickListener(DisplaySubSettings settings, int action) {
        this.action = action;
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int defaultTextSize, defaultMenuMargin;


        switch (this.action) {

            default:
                // The Kotlin intrinsic throws a NullPointerException when settings is null, before
                // any preference is read or written.
                Intrinsics.checkNotNullParameter(settings, "this$0");
                SharedPreferences prefs = settings.getSharedPreferences(settings.getString(R.string.preferences_label), Context.MODE_PRIVATE);
                Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(get\u2026ces_label), MODE_PRIVATE)");

                SharedPreferences.Editor editSettings = prefs.edit();

                switch (which) {

                    case 0:
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        // The stored numbers 1, 2 and -1 equal AppCompatDelegate's MODE_NIGHT_NO,
                        // MODE_NIGHT_YES and MODE_NIGHT_FOLLOW_SYSTEM constants, matching the mode
                        // set just above in each case.
                        editSettings.putInt("dark_theme_setting", 1);
                        editSettings.putString("reading_background_color", "white");
                        break;
                    case 1:
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        editSettings.putInt("dark_theme_setting", 2);
                        editSettings.putString("reading_background_color", "black");
                        break;
                    case 2:
                        // Following the system leaves the stored reading background as it was.
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                        editSettings.putInt("dark_theme_setting", -1);
                        break;
                    // Any other index still applies an empty edit and recreates the screen.
                    default:
                        break;
                }


                editSettings.apply();

                settings.recreate();
                break;


            case 0:
                Intrinsics.checkNotNullParameter(settings, "this$0");
                SharedPreferences defaultPreferences = settings.getSharedPreferences(settings.getString(R.string.preferences_label), Context.MODE_PRIVATE);
                Intrinsics.checkNotNullExpressionValue(defaultPreferences, "getSharedPreferences(get\u2026ces_label), MODE_PRIVATE)");

                SharedPreferences.Editor editDefaults = defaultPreferences.edit();

                editDefaults.putString("reading_font_name", "Quicksand");
                editDefaults.putString("reading_background_color", "white");
                // The size is written with putFloat, so 16 is stored as 16.0 under the same key
                // the reading screen's size buttons use.
                defaultTextSize = 16;
                editDefaults.putFloat("reading_font_size", defaultTextSize);
                defaultMenuMargin = 60;
                editDefaults.putInt("user_margin", defaultMenuMargin);

                editDefaults.apply();
                // Unlike the theme branch, this branch does not recreate the screen.
                dialog.cancel();

                Toast.makeText(settings, "Fonts reset to defaults", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
