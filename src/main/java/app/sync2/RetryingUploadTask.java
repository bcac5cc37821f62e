package app.sync2;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import app.errors.ErrorCallback;
import app.guard.GuardException;
import app.guard.SynchronizationGuard;
import app.store.EventStore;
import app.store.SqlEventStore;
import app.time.Clock;
import app.transport.BackendTarget;
import app.ui.input.CallbackDispatcher;

public final class RetryingUploadTask implements Runnable {
    public final EventUploader store;
    public final BackendTarget batch;
    public final int batchAttempts;
    public final Runnable callback;

    public RetryingUploadTask(EventUploader store2, BackendTarget backendRequest, int attempts, Runnable callback2) {
        this.store = store2;
        this.batch = backendRequest;
        this.batchAttempts = attempts;
        this.callback = callback2;
    }

    /**
     * The callback runs in every case: after an upload, after an offline reschedule, and when an
     * exception escapes.
     */
    @Override // java.lang.Runnable
    public final void run() {
        BackendTarget backendRequest = this.batch;
        int attempts = this.batchAttempts;
        Runnable callback2 = this.callback;
        EventUploader uploader = this.store;
        WorkScheduler workScheduler = uploader.workScheduler;
        SynchronizationGuard guard = uploader.guard;
        // If a GuardException is thrown anywhere in this block, the batch is rescheduled with
        // attempts + 1 and not uploaded in this run.
        try {
            EventStore eventStore = uploader.eventStore;
            CallbackDispatcher dispatcher = new CallbackDispatcher(2, eventStore);
            ((SqlEventStore) guard).runCriticalSection(dispatcher);
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) uploader.context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            // A null NetworkInfo counts as offline. The batch then goes back to the scheduler with
            // attempts + 1 and skips the upload.
            if (!(activeNetworkInfo != null && activeNetworkInfo.isConnected())) {
                // Offline: reschedule inside a database transaction, waiting while the database is locked.
                SqlEventStore eventStoreDb = (SqlEventStore) guard;
                SQLiteDatabase database = eventStoreDb.getDatabase();
                ErrorCallback lockFailure = new ErrorCallback(12);
                Clock clock = (Clock) eventStoreDb.clock;
                long start = clock.getTime();
                while (true) {
                    try {
                        database.beginTransaction();
                    } catch (SQLiteDatabaseLockedException e) {
                        // Retries beginTransaction every 50 ms until lockTimeoutMs has passed
                        // since start. After that the lock exception goes to lockFailure.
                        if (clock.getTime() < eventStoreDb.config.lockTimeoutMs + start) {
                            SystemClock.sleep(50L);
                            continue;
                        }
                        lockFailure.onError(e);
                    }
                    int nextAttempt = attempts + 1;
                    try {
                        ((DefaultWorkScheduler) workScheduler).schedule(backendRequest, nextAttempt, false);
                        // The transaction is marked successful only if schedule returns normally.
                        // Otherwise endTransaction in the finally block rolls it back.
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return;
                }
            }
            uploader.upload(backendRequest, attempts);
        } catch (GuardException e) {
            ((DefaultWorkScheduler) workScheduler).schedule(backendRequest, attempts + 1, false);
        } finally {
            callback2.run();
        }
    }
}
