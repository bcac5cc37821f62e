package app.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Syncs the books or refreshes and reloads the rows when a broadcast arrives
 */
public final class SyncReceiver extends BroadcastReceiver {
    public final HomeFragment f;
    public final int mode;

    public SyncReceiver(HomeFragment f, int mode) {
        this.mode = mode;
        this.f = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0:
                onReceive0(context, intent);
                break;
            default:
                onReceive1(context, intent);
                break;
        }
    }

    private void onReceive0(Context context, Intent intent) {
        // The broadcast is ignored unless the fragment is attached and the main view is showing.
        if (f.isAdded() && f.isMainShown)
            this.f.syncBooks();
    }

    /**
     * Runs whatever the fragment's state, refreshing the view model and reloading rows.
     */
    private void onReceive1(Context context, Intent intent) {
        new SyncStarter().refresh(context, true);
        this.f.loadRows();
    }
}
