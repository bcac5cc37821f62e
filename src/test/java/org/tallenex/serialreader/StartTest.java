/*
 * Tests launch routing and the first-run intro. The splash reads the beenHereBefore preference,
 * starts the intro when it is unset and main once it is true, and finishes. The intro's hour
 * buttons step through the 24 hours shown in 12-hour form, wrapping at both ends; Confirm stores
 * the hour of day, sets beenHereBefore and starts main. prefs() opens the app's named preferences
 * file, and the other test classes reuse it.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 launch routing and J2 the intro's delivery hour and Confirm. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE; the file name comes from the preferences_label string resource.
        return context.getSharedPreferences(context.getString(R.string.preferences_label), 0);
    }

    @Test
    public void splashRoutesFirstRunToIntroAndLaterRunsToMain() {
        SplashClass first = Robolectric.buildActivity(SplashClass.class).setup().get();
        assertEquals(IntroActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        prefs().edit().putBoolean("beenHereBefore", true).commit();
        SplashClass later = Robolectric.buildActivity(SplashClass.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hourButtonsWrapAndConfirmStoresTheHourAndOpensMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TextView hour = intro.findViewById(R.id.introHourText);
        // The intro starts at 9am: nine decreases reach 12am, hour 0, one more wraps back to 11pm,
        // and two increases wrap through 12am to 1am.
        for (int i = 0; i < 9; i++) {
            intro.findViewById(R.id.introButtonDecreaseHour).performClick();
        }
        assertEquals("12am", hour.getText().toString());
        intro.findViewById(R.id.introButtonDecreaseHour).performClick();
        assertEquals("11pm", hour.getText().toString());
        intro.findViewById(R.id.introButtonIncreaseHour).performClick();
        intro.findViewById(R.id.introButtonIncreaseHour).performClick();
        assertEquals("1am", hour.getText().toString());
        // Eleven increases from 1am reach 12pm and one more gives 1pm, which Confirm stores as
        // hour 13.
        for (int i = 0; i < 11; i++) {
            intro.findViewById(R.id.introButtonIncreaseHour).performClick();
        }
        assertEquals("12pm", hour.getText().toString());
        intro.findViewById(R.id.introButtonIncreaseHour).performClick();
        assertEquals("1pm", hour.getText().toString());

        intro.findViewById(R.id.introConfirmButton).performClick();
        assertEquals(13, prefs().getInt("hour_to_update", -1));
        assertTrue(prefs().getBoolean("beenHereBefore", false));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
