/*
 * Receives the reply to an account change request from the sync table screen. It clears the
 * loading state and toasts "Account updated!" only when status is "ok".
 */
package app.reader;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.SyncTableActivity;

public final class SyncChangeResponseListener implements Response.Listener, Response.ErrorListener {
    public final SyncTableActivity activity;

    public SyncChangeResponseListener(SyncTableActivity activity) {
        this.activity = activity;
    }

    /**
     * The error callback has an empty body, so a failed request shows no message.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
    }

    @Override
    public final void onResponse(Object result) {
        JSONObject response = (JSONObject) result;
        // The whole reply is logged at error level under the sendChangeRequest tag, whatever its
        // status.
        Log.e("sendChangeRequest", "" + response);
        // Loading is cleared before parsing, so a reply without a status still ends the loading
        // state.
        this.activity.setLoading(Boolean.FALSE);
        try {
            String status = response.getString("status");
            String message = "An error occurred and has been reported to Jordan. Please try again later. (#88992)";
            if (status.equals("ok")) {
                message = "Account updated!";
            }
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.activity.getApplicationContext(), message, 1).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
