/*
 * Handles taps in the Goodreads settings list. Position 1 restarts the feedback web view for that
 * category with a cleared cache, and position 2 unlinks the account on the server. The unlink
 * reads the stored sync user id from the app's private preferences and POSTs it through the shared
 * Volley queue. GoodreadsUnlinkCallback handles both the reply and any error.
 */
package app.reader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import app.network.VolleyQueue;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.FeedbackWebViewActivity;
import org.tallenex.serialreader.GoodreadsSettingsActivity;
import org.tallenex.serialreader.R;

public final class GoodreadsMenuItemClickListener implements AdapterView.OnItemClickListener {
    public final GoodreadsSettingsActivity activity;

    public GoodreadsMenuItemClickListener(GoodreadsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        GoodreadsSettingsActivity goodreadsSettingsActivity = this.activity;
        Intrinsics.checkNotNullParameter(goodreadsSettingsActivity, "this$0");
        // Position 1 reopens the web view on the Goodreads category with its cache cleared.
        // The web view is kept out of the history, and this screen finishes.
        if (position == 1) {
            Intent intent = new Intent(goodreadsSettingsActivity, (Class<?>) FeedbackWebViewActivity.class);
            intent.putExtra("targetCategory", "goodreads");
            intent.putExtra("clearCache", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            goodreadsSettingsActivity.startActivity(intent);
            goodreadsSettingsActivity.finish();
            return;
        }
        // Any position other than 1 and 2 is ignored.
        if (position != 2) {
            return;
        }
        SharedPreferences sharedPreferences = goodreadsSettingsActivity.getSharedPreferences(goodreadsSettingsActivity.getString(R.string.preferences_label), 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "this.getSharedPreference\u2026ces_label), MODE_PRIVATE)");
        String userId = sharedPreferences.getString("bfastsync_user_id", "");
        // A missing or empty id means no account is known, so only the error toast is shown and no
        // request is sent.
        if (userId == null || userId.length() == 0) {
            Toast.makeText(goodreadsSettingsActivity.getApplicationContext(), "Error occurred, please try again", 0).show();
            return;
        }
        Toast.makeText(goodreadsSettingsActivity.getApplicationContext(), "Removing Goodreads account...", 0).show();
        RequestQueue requestQueue = VolleyQueue.get(goodreadsSettingsActivity);
        JSONObject body = new JSONObject();
        try {
            body.put("uid", userId);
        } catch (JSONException e) {
            // propagated unchecked, since this listener cannot declare it
            throw rethrow(e);
        }
        // Method 1 is Volley's POST, with a body such as {"uid":"u42"}. Two separate
        // GoodreadsUnlinkCallback instances receive the reply and any error, so both outcomes come
        // back to this activity.
        requestQueue.add(new JsonObjectRequest(1, "https://books.example/book/api/goodreads-delete/", body, new GoodreadsUnlinkCallback(goodreadsSettingsActivity), new GoodreadsUnlinkCallback(goodreadsSettingsActivity)));
    }

    /**
     * T is inferred as an unchecked type at the call site and erased at runtime, so the cast lets
     * a checked JSONException be thrown without a throws clause. The RuntimeException return type
     * only lets callers write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
