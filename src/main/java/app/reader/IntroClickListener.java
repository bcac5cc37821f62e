package app.reader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.tallenex.serialreader.IntroActivity;
import org.tallenex.serialreader.MainActivity;
import org.tallenex.serialreader.R;

/**
 * The intro's buttons, by code: 0 moves the delivery hour down and 1 up (both wrap within 0..23),
 * 2 confirms (stores the hour and the first-run flag, then opens the main screen), 3 opens the
 * log-in dialog.
 */
public final class IntroClickListener implements View.OnClickListener {
    public final IntroActivity activity;
    public final int code;

    public IntroClickListener(IntroActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 0:
                activity.hour = (activity.hour + 23) % 24;
                activity.updateHourText();
                break;
            case 1:
                activity.hour = (activity.hour + 1) % 24;
                activity.updateHourText();
                break;
            case 2: {
                SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.preferences_label), 0).edit();
                editor.putInt("hour_to_update", activity.hour);
                editor.putBoolean("beenHereBefore", true);
                editor.apply();
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
                break;
            }
            default:
                activity.showLoginDialog(null);
                break;
        }
    }
}
