/*
 * Receives JSON replies for the sync table screen. Mode 0 reports a password reset result, and any
 * other mode completes a login, as LoginDialogClickListener does with mode 1. A successful login
 * POSTs the previously stored and new user ids to the move-user endpoint and stores the new email
 * and id. It then starts a sync refresh and switches the screen to its admin settings list.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import app.network.VolleyQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.SyncTableActivity;

public final class SyncLoginResponseListener implements Response.Listener {
    public final int mode;
    public final SyncTableActivity activity;

    public SyncLoginResponseListener(SyncTableActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object result) {
        switch (this.mode) {
            case 0:
                JSONObject response = (JSONObject) result;
                SyncTableActivity syncTableActivity = this.activity;
                // Loading is cleared before the status is read, so a missing field still ends the
                // loading state.
                syncTableActivity.setLoading(Boolean.FALSE);
                try {
                    String status = response.getString("status");
                    String message = "An error occurred and has been reported to Jordan. Please try again later. (#66268)";
                    if (status.equals("ok")) {
                        message = "Your password has been reset. Check your email account for an email listing your new password.";
                    }
                    Toast.makeText(syncTableActivity.getApplicationContext(), message, 1).show();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                JSONObject loginResponse = (JSONObject) result;
                Boolean notLoading = Boolean.FALSE;
                SyncTableActivity activity = this.activity;
                activity.setLoading(notLoading);
                try {
                    if (loginResponse.getString("status").equals("ok")) {
                        String email = loginResponse.getString("email");
                        String newUserId = loginResponse.getString("uid");
                        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.preferences_label), 0);
                        // The old id must be read before the editor below overwrites
                        // bfastsync_user_id, or old_uid and new_uid would be equal. With stored
                        // "u1" and reply uid "u2" the body is {"old_uid":"u1","new_uid":"u2"}, and
                        // old_uid is empty if nothing was stored.
                        String oldUserId = sharedPreferences.getString("bfastsync_user_id", "");
                        Context applicationContext = activity.getApplicationContext();
                        JSONObject moveBody = new JSONObject();
                        try {
                            moveBody.put("old_uid", oldUserId);
                            moveBody.put("new_uid", newUserId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // No listeners are passed, so the move request's outcome is not reported
                        // and login carries on without waiting for it.
                        VolleyQueue.get(applicationContext).add(new JsonObjectRequest(1, "https://books.example/book/api/move-user/", moveBody, null, null));
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("bfastsync_user_email", email);
                        edit.putString("bfastsync_user_id", newUserId);
                        edit.apply();
                        Toast.makeText(activity.getApplicationContext(), "Success! Logged in", 0).show();
                        // The refresh runs after apply(), which updates the in-memory preferences
                        // at once, so any later read of them sees the new id.
                        new SyncStarter().refresh(activity.getApplicationContext(), false);
                        // settingsCategory is set to "admin" before populateSyncItems, so the list
                        // is rebuilt for that category.
                        activity.settingsCategory = "admin";
                        activity.populateSyncItems();
                    } else {
                        // On failure the login dialog reopens with the server's errorMsg in the
                        // activity's current mode.
                        activity.showLoginDialog(loginResponse.getString("errorMsg"), activity.mode);
                        activity.setLoading(notLoading);
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
