package org.tallenex.serialreader;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import app.callbacks.ErrorCallback;
import app.network.VolleyQueue;
import app.reader.BookRowAdapter;
import app.reader.DialogClickListener;
import app.reader.KeyboardFocusListener;
import app.reader.LoginDialogClickListener;
import app.reader.PasswordResetClickListener;
import app.reader.SyncChangeResponseListener;
import app.reader.SyncLoginResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sync account screen. "setup" (no account yet) offers to set up a new account or log in to
 * an existing one; "admin" shows the account's email with rows to change the email or password,
 * reset the password or log in to a different account. BookRowAdapter mode 1 draws the rows.
 */
public class SyncTableActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    private static final String API = "https://books.example/book/api/";

    /** The open account form: "login" or "register". */
    public String mode = "login";
    /** "setup" or "admin". */
    public String settingsCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_table);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        settingsCategory = getIntent().getStringExtra("settingsCategory");
        populateSyncItems();
        // Settings' "Log in to existing account" row opens the form at once.
        String loginMode = getIntent().getStringExtra("loginMode");
        if (loginMode != null) {
            showLoginDialog(getIntent().getStringExtra("loginError"), loginMode);
        }
    }

    /** Builds the rows for the current settingsCategory; a view type of 1 is the email row. */
    public void populateSyncItems() {
        String[] types = "admin".equals(settingsCategory)
                ? new String[]{"emailAddress", "changeEmail", "changePassword", "resetPassword", "changeAccount"}
                : new String[]{"newAccount", "existingAccount"};
        ArrayList<JSONObject> items = new ArrayList<>();
        ArrayList<Integer> viewTypes = new ArrayList<>();
        for (String type : types) {
            JSONObject item = new JSONObject();
            try {
                item.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            items.add(item);
            viewTypes.add(type.equals("emailAddress") ? 1 : BookRowAdapter.TYPE_DEFAULT);
        }
        getSupportActionBar().setTitle("admin".equals(settingsCategory) ? "Sync account" : "Set up sync");
        BookRowAdapter adapter = new BookRowAdapter(this, getApplicationContext(), items);
        // In mode 1 the adapter reads each row's view type from this list.
        adapter._sourceRef = viewTypes;
        ((ListView) findViewById(R.id.syncTableList)).setAdapter(adapter);
    }

    public void setLoading(Boolean loading) {
        findViewById(R.id.syncTableLoading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** The account form, "login" or "register", with the server's error above the fields if any. */
    public void showLoginDialog(String error, String mode) {
        this.mode = mode;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog));
        builder.setTitle(mode.equals("register") ? "Set up new account" : "Log in");

        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.login_dialog, null);
        if (error != null) {
            TextView errorField = dialogView.findViewById(R.id.login_dialog_error);
            errorField.setText(error);
            errorField.setVisibility(View.VISIBLE);
        }
        EditText emailField = dialogView.findViewById(R.id.login_dialog_top);
        EditText passwordField = dialogView.findViewById(R.id.login_dialog_botom);
        emailField.setOnFocusChangeListener(new KeyboardFocusListener(this, emailField, 2));
        builder.setView(dialogView);
        builder.setNegativeButton("Cancel", new DialogClickListener(0, this));
        builder.setPositiveButton("Submit", new LoginDialogClickListener(this, emailField, passwordField, 1));
        AlertDialog dialog = builder.create();

        Button forgotPw = dialogView.findViewById(R.id.login_dialog_forgot);
        forgotPw.setOnClickListener(new PasswordResetClickListener(this, emailField, dialog, 1));
        dialog.show();
        emailField.requestFocus();
    }

    /** Asks for a new "email" or "password" and sends it. */
    public void showChangeDialog(final String field) {
        final EditText input = new EditText(this);
        input.setInputType(field.equals("email")
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(field.equals("email") ? "New email address" : "New password");
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog));
        builder.setTitle(field.equals("email") ? "Change email address" : "Change password");
        builder.setView(input);
        builder.setNegativeButton("Cancel", new DialogClickListener(0, this));
        builder.setPositiveButton("Submit", (dialog, which) -> sendChangeRequest(field, input.getText().toString()));
        builder.create().show();
    }

    /** Sends account-change with the account's id and the new email or password. */
    public void sendChangeRequest(String field, String value) {
        setLoading(Boolean.TRUE);
        JSONObject body = new JSONObject();
        try {
            body.put("uid", getSharedPreferences(getString(R.string.preferences_label), MODE_PRIVATE).getString("bfastsync_user_id", ""));
            body.put(field, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SyncChangeResponseListener listener = new SyncChangeResponseListener(this);
        VolleyQueue.get(getApplicationContext()).add(new JsonObjectRequest(Request.Method.POST, API + "account-change/", body, listener, listener));
    }

    /** Sends account-reset for the email; SyncLoginResponseListener mode 0 shows the reply. */
    public void requestAccountReset(String email) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("uid", getSharedPreferences(getString(R.string.preferences_label), MODE_PRIVATE).getString("bfastsync_user_id", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyQueue.get(getApplicationContext()).add(new JsonObjectRequest(Request.Method.POST, API + "account-reset/", body,
                new SyncLoginResponseListener(this, 0), new ErrorCallback(11)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
