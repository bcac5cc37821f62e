package app.sync2;

import app.guard.CriticalSection;
import app.store.NextRequestTimeUpdate;
import app.store.SqlEventStore;
import app.tasks.SyncTransaction;
import app.time.Clock;
import app.transport.BackendTarget;

public final class IncrementAttemptsCallable implements CriticalSection {
    public final EventUploader store;
    public final Iterable ids;
    public final BackendTarget backendName;
    public final long computedTimeout;

    public IncrementAttemptsCallable(EventUploader store2, Iterable ids2, BackendTarget backendName2, long computedTimeout2) {
        this.store = store2;
        this.ids = ids2;
        this.backendName = backendName2;
        this.computedTimeout = computedTimeout2;
    }

    @Override // app.guard.CriticalSection
    public final Object execute() {
        EventUploader uploader = this.store;
        SqlEventStore eventStore = (SqlEventStore) uploader.eventStore;
        Iterable iterable = this.ids;
        // With no ids the attempt update is skipped. The next request time below is still written.
        if (iterable.iterator().hasNext()) {
            String query = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + SqlEventStore.toInClause(iterable);
            eventStore.inTransaction(new SyncTransaction(eventStore, query,
                    "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", 3));
        }
        // The next request time is now plus computedTimeout. For example, a clock at 1000 and a
        // timeout of 30000 give 31000.
        long nextRequestTime = ((Clock) uploader.clock).getTime() + this.computedTimeout;
        eventStore.inTransaction(new NextRequestTimeUpdate(nextRequestTime, this.backendName));
        return null;
    }
}
