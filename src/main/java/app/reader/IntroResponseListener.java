/*
 * Receives JSON replies to the intro screen's account requests. Mode 0 handles a password reset
 * reply, as sent by PasswordResetClickListener, and any other mode handles a login reply, as
 * LoginDialogClickListener does with mode 1. Both branches read the status field and treat only
 * the exact string "ok" as success.
 */
package app.reader;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.IntroActivity;
import org.tallenex.serialreader.R;

public final class IntroResponseListener implements Response.Listener {
    public final int mode;
    public final IntroActivity activity;

    public IntroResponseListener(IntroActivity introActivity, int mode) {
        this.mode = mode;
        this.activity = introActivity;
    }

    @Override
    public final void onResponse(Object result) {
        switch (this.mode) {
            case 0:
                JSONObject response = (JSONObject) result;
                IntroActivity introActivity = this.activity;
                // The loading indicator is hidden before parsing, so it stays hidden even when the
                // status field is missing and a JSONException is caught.
                introActivity.setLoadingVisible(Boolean.FALSE);
                try {
                    String status = response.getString("status");
                    String message = "An error occurred and has been reported to Jordan. Please try again later. (#66268)";
                    if (status.equals("ok")) {
                        message = "Your password has been reset. Check your email account for an email listing your new password.";
                    }
                    // Duration 1 is Toast.LENGTH_LONG, and any status other than "ok" shows the
                    // fixed error text.
                    Toast.makeText(introActivity.getApplicationContext(), message, 1).show();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                JSONObject loginResponse = (JSONObject) result;
                IntroActivity activity = this.activity;
                activity.getClass();
                try {
                    // This branch leaves loading visible on success. It hides loading only after
                    // reopening the login dialog with the server's errorMsg, and a JSONException
                    // leaves it as it was.
                    if (loginResponse.getString("status").equals("ok")) {
                        String email = loginResponse.getString("email");
                        String userId = loginResponse.getString("uid");
                        // The uid stored under bfastsync_user_id is what later requests read as
                        // the signed-in account, such as the unlink in
                        // GoodreadsMenuItemClickListener.
                        SharedPreferences.Editor edit = activity.getSharedPreferences(activity.getString(R.string.preferences_label), 0).edit();
                        edit.putString("bfastsync_user_email", email);
                        edit.putString("bfastsync_user_id", userId);
                        edit.apply();
                        Toast.makeText(activity.getApplicationContext(), "Success! Logged in", Toast.LENGTH_SHORT).show();
                        new SyncStarter().refresh(activity.getApplicationContext(), false);
                    } else {
                        activity.showLoginDialog(loginResponse.getString("errorMsg"));
                        activity.setLoadingVisible(Boolean.FALSE);
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
