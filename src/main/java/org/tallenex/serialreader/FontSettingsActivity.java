/*
 * Lets the reader pick the reading font, text size, margin and background, and previews them on a
 * sample text. onCreate loads the stored preferences into fields, then applyFont and applySettings
 * copy those fields onto the sample view. The buttons and the font list receive this activity
 * through ReadingSettingsListener and GenericListAdapter, so they can change the fields and call
 * the two apply methods again. FONTS and typefaceFor are also used by ReadingRootActivity, so both
 * screens resolve a font name to the same asset.
 */
package org.tallenex.serialreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.reader.GenericListAdapter;
import app.reader.ReadingSettingsListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings > Fonts: the reading font (from assets/fonts, stored as reading_font_name), its size,
 * the page margin and the background, shown on a sample text.
 */
public class FontSettingsActivity extends AppCompatActivity {
    /** The fonts that can be picked, by name, with their file in assets/fonts. */
    public static final String FONTS = "[{\"name\":\"Quicksand\",\"filename\":\"quicksandregular.otf\"},"
            + "{\"name\":\"Quicksand Bold\",\"filename\":\"quicksandbold.otf\"},"
            + "{\"name\":\"Quicksand Italic\",\"filename\":\"quicksanditalic.otf\"}]";

    public SharedPreferences preferences;
    public Typeface readingTypeface;
    public int userMargin;
    public float fontSize;
    public int backgroundColor;
    public int textColor;
    public View contentView;
    public View fontPanel;
    public View marginPanel;
    public TextView sampleText;

    /** The typeface of a font name from FONTS; an unknown name gets the first font. */
    public static Typeface typefaceFor(Context context, String name) {
        // This is the fallback file when the name is null or not in FONTS, or when FONTS fails to
        // parse; for example, "Comic" yields quicksandregular.otf.
        String filename = "quicksandregular.otf";
        try {
            JSONArray fonts = new JSONArray(FONTS);
            // The loop does not stop at a match, so if a name appeared twice, the later entry's
            // file would be used.
            for (int i = 0; i < fonts.length(); i++) {
                if (fonts.getJSONObject(i).getString("name").equals(name)) {
                    filename = fonts.getJSONObject(i).getString("filename");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path is relative to the assets root, so "Quicksand Bold" loads
        // fonts/quicksandbold.otf.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + filename);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_settings);
        getSupportActionBar().setTitle("Fonts");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = getSharedPreferences(getString(R.string.preferences_label), MODE_PRIVATE);
        // These defaults (60 px margin, 16 sp size, white, Quicksand) match those in
        // ReadingRootActivity.reloadViews. If either set changes alone, the preview differs from
        // the reader for users who never saved a value.
        userMargin = preferences.getInt("user_margin", 60);
        fontSize = preferences.getFloat("reading_font_size", 16f);
        int[] colors = ReadingRootActivity.readingColors(this, preferences.getString("reading_background_color", "white"));
        backgroundColor = colors[0];
        textColor = colors[1];
        readingTypeface = typefaceFor(this, preferences.getString("reading_font_name", "Quicksand"));

        contentView = findViewById(R.id.fontSettingsContent);
        fontPanel = findViewById(R.id.fontSettingsFontPanel);
        marginPanel = findViewById(R.id.fontSettingsMarginPanel);
        sampleText = findViewById(R.id.fontSettingsSample);
        // Each button's position in this array is the index passed to ReadingSettingsListener, so
        // reordering or inserting ids changes what each button does.
        int[] buttons = {R.id.fontSettingsMarginUp, R.id.fontSettingsFontTab, R.id.fontSettingsMarginTab,
                R.id.fontSettingsSmaller, R.id.fontSettingsLarger, R.id.fontSettingsBgWhite,
                R.id.fontSettingsBgParchment, R.id.fontSettingsBgGray, R.id.fontSettingsBgBlack,
                R.id.fontSettingsMarginDown};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new ReadingSettingsListener(this, i));
        }
        // Each font goes to the adapter as its JSONObject with name and filename; a parse failure
        // only leaves the list short.
        ArrayList<JSONObject> fonts = new ArrayList<JSONObject>();
        try {
            JSONArray list = new JSONArray(FONTS);
            for (int i = 0; i < list.length(); i++) {
                fonts.add(list.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((ListView) findViewById(R.id.fontSettingsFontList)).setAdapter(new GenericListAdapter(this, fonts, this));
        // Both run once here, so the sample shows the stored settings before any button is
        // pressed.
        applyFont();
        applySettings();
    }

    public void applyFont() {
        sampleText.setTypeface(readingTypeface);
    }

    public void applySettings() {
        contentView.setBackgroundColor(backgroundColor);
        sampleText.setTextColor(textColor);
        sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // The margin is applied in pixels to the left and right only; the layout's top and bottom
        // padding are kept.
        sampleText.setPadding(userMargin, sampleText.getPaddingTop(), userMargin, sampleText.getPaddingBottom());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
