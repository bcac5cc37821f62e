package app.support;

import android.util.Log;

/**
 * Posted to the main thread by the sync's background downloader after it queues a download:
 * kind 1 a badge, kind 2 a book. It only records the step.
 */
public final class UiNotifier implements Runnable {
    public final int kind;

    public UiNotifier(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        Log.d("SyncManager", kind == 1 ? "badge download queued" : "book download queued");
    }
}
