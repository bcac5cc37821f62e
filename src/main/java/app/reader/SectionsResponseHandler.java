/*
 * Receives the reply to a section download for one book on the home screen. A reply with status
 * "ok" has its sections array written to Realm by an asynchronous transaction. Any other status
 * goes through the same error path as a network failure. That path either asks HomeFragment to
 * download again or, after repeated tries, shows an error dialog naming the book.
 */
package app.reader;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import io.realm.Realm;
import app.ui.sheet.SheetTask;
import androidx.appcompat.view.ContextThemeWrapper;
import app.profile.ProfileTaskHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SectionsResponseHandler implements Response.Listener, Response.ErrorListener {
    public final HomeFragment fragment;
    public final String bookId;
    public final Book book;

    public SectionsResponseHandler(HomeFragment fragment, String bookId, Book book) {
        this.fragment = fragment;

        this.bookId = bookId;
        this.book = book;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        HomeFragment fragment = this.fragment;
        // Once the fragment is detached, the reply is dropped: nothing is retried and no dialog is
        // shown.
        if (!fragment.isAdded()) {
            return;
        }
        // The count under "download_book_<bookId>_retry" is kept by HomeFragment.downloadSections. At
        // 4 or more, retries stop and the dialog is shown.
        int retryCount = fragment.hostActivity.getSharedPreferences(fragment.getString(R.string.preferences_label), Context.MODE_PRIVATE)
                .getInt("download_book_" + bookId + "_retry", 0);
        Book book = this.book;
        if (retryCount >= 4) {
            ContextThemeWrapper context = new ContextThemeWrapper(fragment.hostActivity, R.style.myDialog);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Error downloading " + book.getTitle());
            builder.setMessage("Please try again later. Error message: " + error.getLocalizedMessage());
            builder.setPositiveButton("Alas!", new DialogClickListener(5, this));
            builder.create().show();
        } else {
            fragment.downloadSections(book, true);
        }
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        try {
            // A status other than "ok" is handled as a failed request: a retry, or the dialog.
            if (json.getString("status").equals("ok")) {
                JSONArray sections = json.getJSONArray("sections");
                Realm realm = Realm.getDefaultInstance();
                // SheetTask performs the write with code 18, and ProfileTaskHandler is the success
                // callback with code 24; no error callback is given. Realm runs an async
                // transaction on its own background instance, so this instance is only needed to
                // start it and is closed at once.
                realm.executeTransactionAsync(new SheetTask(this, sections, 18), new ProfileTaskHandler(24, this), null);
                realm.close();
            } else {
                onErrorResponse(new VolleyError("status " + json.getString("status")));
            }
        } catch (JSONException e) {
            // A reply missing its status or sections field is logged and requested again directly,
            // without reading the retry count.
            e.printStackTrace();
            fragment.downloadSections(this.book, true);
        }
    }
}
