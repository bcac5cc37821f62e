package app.reader;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.tallenex.serialreader.GoodreadsSettingsActivity;
import org.tallenex.serialreader.R;

/**
 * Reply to goodreads-delete: on "ok" the Goodreads link is cleared from the preferences and the
 * screen closes; otherwise, or on a network error, the user is asked to try again.
 */
public final class GoodreadsUnlinkCallback implements Response.Listener, Response.ErrorListener {
    public final GoodreadsSettingsActivity activity;

    public GoodreadsUnlinkCallback(GoodreadsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object response) {
        if (!"ok".equals(((JSONObject) response).optString("status"))) {
            onErrorResponse(null);
            return;
        }
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.preferences_label), 0).edit();
        editor.putBoolean("goodreads_enabled", false);
        editor.putBoolean("goodreads_setup", false);
        editor.remove("goodreads_username");
        editor.apply();
        Toast.makeText(activity.getApplicationContext(), "Goodreads account removed", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(activity.getApplicationContext(), "Error occurred, please try again", Toast.LENGTH_SHORT).show();
    }
}
