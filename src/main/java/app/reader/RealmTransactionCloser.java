package app.reader;

import io.realm.Realm;

/**
 * After a switch on the issues screen was written: closes the Realm the write ran on and reloads
 * the issues. The flag names the switch (0 Read Later, 1 Pause Serial) and changes nothing here.
 */
public final class RealmTransactionCloser implements Realm.Transaction.OnSuccess {
    public final int flag;
    public final Realm realm;
    public final BookIssuesAdapter adapter;

    public RealmTransactionCloser(int flag, Realm realm, BookIssuesAdapter adapter) {
        this.flag = flag;
        this.realm = realm;
        this.adapter = adapter;
    }

    @Override
    public final void onSuccess() {
        realm.close();
        adapter.activity.reloadIssues();
    }
}
