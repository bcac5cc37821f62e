/*
 * Handles the send button of a password-reset dialog for either the intro screen (mode 0) or the
 * sync table (other modes). If the typed email is non-empty and contains "@", loading is shown, a
 * reset is requested and the reset dialog is dismissed. Otherwise the login dialog reopens with an
 * error and the reset dialog stays open.
 */
package app.reader;

import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.IntroActivity;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.SyncTableActivity;

import app.callbacks.ErrorCallback;
import app.network.VolleyQueue;

import com.android.volley.toolbox.JsonObjectRequest;

public final class PasswordResetClickListener implements View.OnClickListener {
    public final int mode;
    public final androidx.appcompat.app.AppCompatActivity host;
    public final EditText emailField;
    public final androidx.appcompat.app.AlertDialog resetHelper;

    public PasswordResetClickListener(androidx.appcompat.app.AppCompatActivity host, EditText emailField, androidx.appcompat.app.AlertDialog resetHelper, int mode) {
        this.mode = mode;
        this.host = host;
        this.emailField = emailField;
        this.resetHelper = resetHelper;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                IntroActivity introActivity = (IntroActivity) this.host;
                introActivity.getClass();
                String email = this.emailField.getText().toString();
                // For example "a@b" passes while "" and "abc" fail, and no other format check is
                // made.
                if (email.length() >= 1 && email.indexOf("@") >= 0) {
                    introActivity.setLoadingVisible(Boolean.TRUE);
                    // The stored user id is sent along with the email, as an empty string if none
                    // is saved.
                    String userId = introActivity.getSharedPreferences(introActivity.getString(R.string.preferences_label), 0).getString("bfastsync_user_id", "");
                    JSONObject body = new JSONObject();
                    try {
                        body.put("email", email);
                        body.put("uid", userId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply goes to IntroResponseListener mode 0, which hides the loading
                    // indicator and shows the reset result.
                    VolleyQueue.get(introActivity.getApplicationContext()).add(new JsonObjectRequest(1, "https://books.example/book/api/account-reset/", body, new IntroResponseListener(introActivity, 0), new ErrorCallback(11)));
                    this.resetHelper.dismiss();
                    return;
                }
                introActivity.showLoginDialog("Please enter a valid email address");
                return;
            default:
                SyncTableActivity syncTableActivity = (SyncTableActivity) this.host;
                syncTableActivity.getClass();
                String syncEmail = this.emailField.getText().toString();
                if (syncEmail.length() >= 1 && syncEmail.indexOf("@") >= 0) {
                    syncTableActivity.setLoading(Boolean.TRUE);
                    // In this branch the request itself is built by the activity's
                    // requestAccountReset.
                    syncTableActivity.requestAccountReset(syncEmail);
                    this.resetHelper.dismiss();
                    return;
                }
                // The reopened dialog receives the activity's current mode string.
                syncTableActivity.showLoginDialog("Please enter a valid email address", syncTableActivity.mode);
                return;
        }
    }
}
