/*
 * Handles the outcomes of the sync manager's network requests and Realm transactions, and the int
 * kind picks which request a given instance answers. A main sync reply goes to handleSyncResponse
 * and then syncReadingStats; a user-ID reply stores the ID and starts syncData; a badge reply is
 * written in an async Realm transaction whose result comes back to a new instance with kind 8.
 * Failures are reported through the EventReporter held in the manager's cache field, and a failed
 * main sync also marks an error in preferences and broadcasts a refresh. The manager's context,
 * cache, store and items fields are cast where used, so they must hold a Context, an
 * EventReporter, a SharedPreferences and a Boolean.
 */
package app.reader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.ErrorCallback;
import app.sync.SyncManager;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import io.realm.Realm;

public final class SyncCallback implements Response.Listener, Response.ErrorListener, Realm.Transaction.OnSuccess, Realm.Transaction.OnError {

    public final SyncManager sync;
    // selects which request or transaction this callback serves
    public final int kind;

    public SyncCallback(SyncManager sync, int kind) {
        this.kind = kind;
        this.sync = sync;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Kinds map to request errors as 1 main sync, 4 user-ID check, 5 book download and 2
        // reading stats, and every other kind is reported as a badge download error. Label order
        // does not affect matching, so kind 2 reaches its own case even though it is listed after
        // default.
        switch (kind) {
            case 1:
                Context context = (Context) sync.context;
                String reason;

                SharedPreferences.Editor editor = context.getSharedPreferences(
                        context.getString(R.string.preferences_label), Context.MODE_PRIVATE).edit();
                // Marks the failure in the app's private preferences; the reason string is added
                // by a second apply below.
                editor.putBoolean("sync_error_detected", true);
                editor.apply();

                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // before NetworkError or it would be labelled as the general case.
                if (error instanceof TimeoutError) {
                    reason = "TimeoutError";
                } else if(error instanceof NoConnectionError) {
                    reason = "NoConnectionError";
                } else if (error instanceof AuthFailureError) {
                    reason = "AuthFailureError";
                } else if (error instanceof ServerError) {
                    reason = "ServerError";
                } else if (error instanceof NetworkError) {
                    reason = "NetworkError";
                } else if (error instanceof ParseError) {
                    reason = "ParseError";
                } else {
                    reason = "An unknown error occurred.";
                }

                editor.putString("sync_error_reason", reason);
                editor.apply();

                // Both broadcasts are sent on failure as well, so receivers of the refresh and
                // sync-done actions run whether or not the sync worked.
                Intent intent = new Intent("refreshPostSync");
                LocalBroadcastManager.getInstance((Context) sync.context).sendBroadcast(intent);

                intent = new Intent("serialSyncDone");
                LocalBroadcastManager.getInstance((Context) sync.context).sendBroadcast(intent);

                ((EventReporter) sync.cache).reportError("sync", "onErrorResponse", error, (Context) sync.context);
                break;
            case 4:
                ((EventReporter) sync.cache).reportError("checkForUserID", "jsObjRequest error", error, (Context) sync.context);
                break;
            case 5:
                ((EventReporter) sync.cache).reportError("downloadNewBook", "JsonObjectRequest error", error, (Context) sync.context);
                break;
            default:
                ((EventReporter) sync.cache).reportError("downloadNewBadge", "JsonObjectRequest error", error, (Context) sync.context);
                break;
            case 2:
                ((EventReporter) sync.cache).reportError("syncReadingStats", "JsonObjectRequest error", error, (Context) sync.context);
                break;
        }
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent("refreshPostSync");
        LocalBroadcastManager.getInstance((Context) sync.context).sendBroadcast(intent);

        intent = new Intent("syncDownloadedBook");
        LocalBroadcastManager.getInstance((Context) sync.context).sendBroadcast(intent);
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 0:
                JSONObject syncResponse = (JSONObject) response;
                // Any exception while handling the reply is reported and marked in preferences,
                // but it does not stop the reading-stats step below.
                try {
                    sync.handleSyncResponse(syncResponse);
                } catch (Exception e) {
                    ((EventReporter) sync.cache).reportError("sync", "handleSyncResponse Exception catch", e, (Context) sync.context);

                    SharedPreferences.Editor editor = ((Context) sync.context).getSharedPreferences(
                            ((Context) sync.context).getString(R.string.preferences_label), Context.MODE_PRIVATE).edit();
                    editor.putBoolean("sync_error_detected", true);
                    editor.putString("sync_error_reason", "An unknown error occurred handling response");
                    editor.apply();
                }

                try {
                    // This runs whether or not handling succeeded; sync.items is cast to Boolean,
                    // so it must hold one at this point.
                    sync.syncReadingStats((Boolean) sync.items);
                } catch (JSONException e) {
                    ((EventReporter) sync.cache).reportError("sync", "syncReadingStats JSONException catch", e, (Context) sync.context);
                }
                break;
            case 3:
                JSONObject userIdResponse = (JSONObject) response;
                try {
                    // Both a status of "ok" and a "uid" key are required; otherwise the reply is
                    // ignored without any report.
                    if (userIdResponse.getString("status").equals("ok") && userIdResponse.has("uid")) {
                        String uid = userIdResponse.getString("uid");
                        // IDs of five characters or fewer are dropped: "ab12c" is ignored, while
                        // "ab12cd" is saved.
                        if (uid.length() > 5) {
                            // Save User ID in preferences
                            SharedPreferences.Editor editor = ((SharedPreferences) sync.store).edit();
                            editor.putString("bfastsync_user_id", uid);
                            editor.apply();
                            // items is set to true before syncData is called, so that call sees
                            // the new value.
                            sync.items = true;
                            sync.syncData();
                            // sendEvent
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", uid);
                            // A new EventReporter sends this event, not the one held in
                            // sync.cache.
                            new EventReporter().sendEvent("new_user", params, (Context) sync.context);
                        }
                    }
                } catch (JSONException e) {
                    ((EventReporter) sync.cache).reportError("checkForUserID", "jsObjRequest JSONException catch", e, (Context) sync.context);
                }
                break;
            default:
                // Every kind other than 0 and 3 is treated as a badge reply containing a "badge"
                // object.
                JSONObject badgeResponse = (JSONObject) response;
                try {
                    JSONObject badge = badgeResponse.getJSONObject("badge");
                    Realm realm = Realm.getDefaultInstance();
                    // The transaction's failure goes to ErrorCallback(17) and its success to a
                    // SyncCallback of kind 8, whose onSuccess and onError below handle it.
                    realm.executeTransactionAsync(new SyncResponseTransaction(sync, badge, 1), new ErrorCallback(17), new SyncCallback(sync, 8));
                    realm.close();
                } catch (JSONException e) {
                    ((EventReporter) sync.cache).reportError("downloadNewBadge", "JsonObjectRequest JSONException catch", e, (Context) sync.context);
                }
                break;
        }
    }

    @Override
    public void onError(Throwable error) {
        // Only kind 8 is reported as a badge failure; any other kind is labelled as a
        // downloadNewBook error.
        switch (kind) {
            default:
                String message = error.getMessage();
                Map<String, String> params = new HashMap<>();
                params.put("source", "downloadNewBook");
                params.put("source_description", "realm executeTransactionAsync error");
                // getMessage may return null, and HashMap stores that null as the value.
                params.put("message", message);
                params.put("stack_trace", Log.getStackTraceString(error));
                ((EventReporter) sync.cache).sendEvent("error", params, (Context) sync.context);
                break;
            case 8:
                String badgeMessage = error.getMessage();
                Map<String, String> badgeParams = new HashMap<>();
                badgeParams.put("source", "downloadNewBadge");
                badgeParams.put("source_description", "realm executeTransactionAsync error");
                badgeParams.put("message", badgeMessage);
                badgeParams.put("stack_trace", Log.getStackTraceString(error));
                ((EventReporter) sync.cache).sendEvent("error", badgeParams, (Context) sync.context);
                break;
        }
    }
}
