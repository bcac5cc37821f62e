package app.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Syncs the books or refreshes and reloads the rows when a broadcast arrives
 */
public final class SyncReceiver extends BroadcastReceiver {
    public final HomeFragment fragment;
    public final int mode;

    public SyncReceiver(HomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0:
                syncBooksIfShown(context, intent);
                break;
            default:
                refreshAndReload(context, intent);
                break;
        }
    }

    private void syncBooksIfShown(Context context, Intent intent) {
        // The broadcast is ignored unless the fragment is attached and the main view is showing.
        if (fragment.isAdded() && fragment.isMainShown)
            this.fragment.syncBooks();
    }

    /**
     * Runs whatever the fragment's state, starting a forced sync and reloading rows.
     */
    private void refreshAndReload(Context context, Intent intent) {
        new SyncStarter().refresh(context, true);
        this.fragment.loadRows();
    }
}
