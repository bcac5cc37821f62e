package app.callbacks;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.realm.Realm;
import io.realm.RealmResults;

import app.reader.Book;

/**
 * One class for the app's callbacks that hold no state, picked by kind: Volley error listeners
 * of the account requests (11 reset, 12 intro login, 19 sync table login), Realm error callbacks
 * (3 user book, 7 premium toggle, 8 mark read, 9 start over), the review flow's completion
 * (5, 6), the badge save's success (17) and the transaction that runs after the sync payload is
 * built (16). The failures are logged; nothing is shown to the user.
 */
public final class ErrorCallback implements Response.ErrorListener, Realm.Transaction,
        Realm.Transaction.OnSuccess, Realm.Transaction.OnError, OnCompleteListener {

    private static final String TAG = "ErrorCallback";

    public final int kind;

    public ErrorCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // 11: account-reset, 12: account-login from the intro, 19: account-login from the sync table.
        Log.e(TAG, "request failed (" + kind + ")", error);
    }

    @Override
    public final void execute(Realm realm) {
        // 16: the rewind flags were just put into the sync payload, so they are cleared.
        RealmResults<Book> books = realm.where(Book.class).equalTo("needsRewindUpdate", true).findAll();
        // From the end, as a live result loses each book once its flag is cleared.
        for (int i = books.size() - 1; i >= 0; i--) {
            books.get(i).setNeedsRewindUpdate(false);
        }
    }

    @Override
    public final void onSuccess() {
        Log.d(TAG, "transaction done (" + kind + ")");
    }

    @Override
    public final void onError(Throwable error) {
        Log.e(TAG, "transaction failed (" + kind + ")", error);
    }

    @Override
    public final void onComplete(Task task) {
        // 5, 6: the review flow has ended; it reports nothing whether it was shown or not.
        Log.d(TAG, "review flow complete (" + kind + ")");
    }
}
