/*
 * Routes app start on the beenHereBefore preference: without it the intro opens, otherwise the
 * main screen. Either way this activity finishes, so it is not left on the back stack.
 */
package org.tallenex.serialreader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashClass extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preferences_label), MODE_PRIVATE);

        // A missing key reads as false, so a fresh install goes to the intro; this class never
        // writes the key.
        boolean beenHereBefore = sharedPref.getBoolean("beenHereBefore", false);

        if (!beenHereBefore) {
            Intent intent = new Intent(this, IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
