package org.tallenex.serialreader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import app.network.VolleyQueue;
import app.reader.AddBookClickListener;
import app.reader.AddBookUiRunnable;
import app.reader.ParseStatusCallback;
import app.tasks.BranchRunnable;
import app.ui.input.CallbackDispatcher;

/**
 * "Add Your Book": the user picks an EPUB, which is uploaded to the auto-parser (BranchRunnable's
 * upload branch); the parse job is then polled (ParseStatusCallback) until the book is stored.
 * Adding a book needs premium: without it the button opens the upgrade screen.
 */
public class AddUserBookActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;
    public static final int INIT_MARKER = 0;
    public static final int PICK_BOOK_REQUEST = 238;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_book);
        setTitle(R.string.add_book_title);

        SharedPreferences prefs = getSharedPreferences(getString(R.string.preferences_label), 0);
        boolean premium = prefs.getBoolean("purchasedPremium", false);
        // Mode 0 is the premium roadblock, mode 1 opens the document picker.
        Button addButton = findViewById(R.id.addBookButton);
        addButton.setOnClickListener(new AddBookClickListener(this, premium ? 1 : 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_BOOK_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final Uri uri = data.getData();
        findViewById(R.id.addBookButton).setVisibility(View.GONE);
        findViewById(R.id.addBookDisclaimer).setVisibility(View.GONE);
        ((ProgressBar) findViewById(R.id.addBookLoading)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.addBookDescription)).setText(R.string.add_book_uploading);

        SharedPreferences prefs = getSharedPreferences(getString(R.string.preferences_label), 0);
        final String uid = prefs.getString("bfastsync_user_id", "");
        // The upload blocks until the server answers, so it runs off the main thread; a failed
        // connection shows the error dialog instead of ending the app.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new BranchRunnable(AddUserBookActivity.this, uri, uid, 5).run();
                } catch (Exception e) {
                    Log.e("File upload", "upload failed", e);
                    showMessage(null);
                }
            }
        }).start();
    }

    /** Shows the error dialog (a null message gives the generic one) and resets the form. */
    public void showMessage(String message) {
        runOnUiThread(new AddBookUiRunnable(message, this));
    }

    /** Asks the server how the parse job is going; ParseStatusCallback polls again until it ends. */
    public void reportParseProgress(int attempt, String jobId, String userBookId) {
        runOnUiThread(new AddBookUiRunnable(this, getString(R.string.add_book_parsing), 1));
        String url = "https://books.example/book/api/auto-parser/status/" + Uri.encode(jobId) + "/";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new ParseStatusCallback(this, attempt, jobId, userBookId), new CallbackDispatcher(0, this));
        VolleyQueue.get(this).add(request);
    }
}
