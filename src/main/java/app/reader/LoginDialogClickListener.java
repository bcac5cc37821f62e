/*
 * Handles the confirm button of a login dialog with email and password fields, for one of two host
 * screens chosen by mode. Mode 0 treats the host as IntroActivity and sends the reply to
 * IntroResponseListener in login mode. Any other mode treats it as SyncTableActivity and uses
 * SyncLoginResponseListener in login mode. Both show a loading state, POST the credentials as JSON
 * through the shared Volley queue and cancel the dialog right after enqueueing, before any reply
 * arrives.
 */
package app.reader;

import android.content.DialogInterface;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.IntroActivity;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.SyncTableActivity;

import app.callbacks.ErrorCallback;
import app.network.VolleyQueue;

import com.android.volley.toolbox.JsonObjectRequest;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final androidx.appcompat.app.AppCompatActivity host;
    public final EditText emailField;
    public final EditText passwordField;

    public LoginDialogClickListener(androidx.appcompat.app.AppCompatActivity host, EditText emailField, EditText passwordField, int mode) {
        this.mode = mode;
        this.host = host;
        this.emailField = emailField;
        this.passwordField = passwordField;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                // The cast throws ClassCastException unless the host given with mode 0 is an
                // IntroActivity. The same holds for SyncTableActivity in the other branch.
                IntroActivity introActivity = (IntroActivity) this.host;
                introActivity.setLoadingVisible(Boolean.TRUE);
                String email = this.emailField.getText().toString();
                String password = this.passwordField.getText().toString();
                introActivity.getSharedPreferences(introActivity.getString(R.string.preferences_label), 0).getString("bfastsync_user_id", "");
                JSONObject body = new JSONObject();
                try {
                    body.put("email", email);
                    body.put("password", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Method 1 is POST, and the listener's mode 1 selects its login handling rather
                // than the reset one.
                VolleyQueue.get(introActivity.getApplicationContext()).add(new JsonObjectRequest(1, "https://books.example/book/api/account-login/", body, new IntroResponseListener(introActivity, 1), new ErrorCallback(12)));
                dialogInterface.cancel();
                return;
            default:
                SyncTableActivity syncTableActivity = (SyncTableActivity) this.host;
                syncTableActivity.setLoading(Boolean.TRUE);
                String syncEmail = this.emailField.getText().toString();
                String syncPassword = this.passwordField.getText().toString();
                String syncMode = syncTableActivity.mode;
                String userId = syncTableActivity.getSharedPreferences(syncTableActivity.getString(R.string.preferences_label), 0).getString("bfastsync_user_id", "");
                JSONObject syncBody = new JSONObject();
                try {
                    syncBody.put("email", syncEmail);
                    syncBody.put("password", syncPassword);
                    // In "login" mode only the credentials are sent. In any other mode string the
                    // stored user id is added, as in {"email":..,"password":..,"uid":"u42"}, or an
                    // empty uid when none is saved.
                    if (!syncMode.equals("login")) {
                        syncBody.put("uid", userId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                VolleyQueue.get(syncTableActivity.getApplicationContext()).add(new JsonObjectRequest(1, "https://books.example/book/api/account-login/", syncBody, new SyncLoginResponseListener(syncTableActivity, 1), new ErrorCallback(19)));
                // Cancelling only closes the dialog, and the already queued request still runs.
                dialogInterface.cancel();
                return;
        }
    }
}
