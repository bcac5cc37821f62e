/*
 * Handles the server reply to a new-book request. When its status is "ok", the book, its sections
 * and the reply are saved in an asynchronous Realm transaction, with two SyncCallback objects on
 * the same manager as the success and error callbacks. Any other status does nothing.
 */
package app.reader;

import android.content.Context;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import app.sync.SyncManager;

public final class NewBookResponseListener implements Response.Listener {
    public final SyncManager owner;
    public final JSONArray sectionsJson;
    public final boolean autoSubscribe;
    public final JSONObject bookObject;
    public final String bookId;

    public NewBookResponseListener(SyncManager owner, String bookId, JSONObject bookObject, boolean autoSubscribe, JSONArray sectionsJson) {
        this.owner = owner;
        this.bookId = bookId;
        this.bookObject = bookObject;
        this.autoSubscribe = autoSubscribe;
        this.sectionsJson = sectionsJson;
    }

    @Override
    public final void onResponse(Object response) {
        // The listener is raw, so the reply arrives as Object and must be a JSONObject for this
        // cast to pass.
        JSONObject finalResponse = (JSONObject) response;
        try {
            // A reply without "status" throws here and is reported through the manager's cache
            // instead of being saved.
            if (finalResponse.getString("status").equals("ok")) {
                Realm.getDefaultInstance().executeTransactionAsync(new BookSaveTransaction(owner, bookId, sectionsJson, finalResponse, bookObject, autoSubscribe),
                        new SyncCallback(owner, 9), new SyncCallback(owner, 10));
            }
        } catch (JSONException e) {
            ((EventReporter) owner.cache).reportError("downloadNewBook", "JsonObjectRequest JSONException catch", e,
                    (Context) owner.context);
        }
    }
}
