package app.reader;

import android.content.Context;

import app.sync.SyncManager;

/**
 * Starts the app's two-way sync (SyncManager type 11) for the screens that ask for it. With force
 * false, SyncManager keeps its once-a-minute throttle and the "sync_enabled" setting.
 */
public final class SyncStarter {

    public void refresh(Context context, boolean force) {
        new SyncManager(context, Boolean.valueOf(force)).syncData();
    }
}
