package app.upload;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * The Uploader's TRANSIENT_ERROR step. Uploader keeps its event store and clock private, so they
 * are handed in here, and the store's public recordFailure / recordNextCallTime run its SQL.
 */
public final class IncrementAttemptsCallable implements CriticalSection {
    public final EventStore store;
    public final Clock clock;
    public final Iterable ids;
    public final TransportContext backendName;
    public final long computedTimeout;

    public IncrementAttemptsCallable(EventStore store2, Clock clock2, Iterable ids2, TransportContext backendName2, long computedTimeout2) {
        this.store = store2;
        this.clock = clock2;
        this.ids = ids2;
        this.backendName = backendName2;
        this.computedTimeout = computedTimeout2;
    }

    @Override // app.guard.CriticalSection
    public final Object execute() {
        EventStore eventStore = this.store;
        Iterable iterable = this.ids;
        // With no ids the attempt update is skipped. The next request time below is still written.
        if (iterable.iterator().hasNext()) {
            eventStore.recordFailure(iterable);
        }
        // The next request time is now plus computedTimeout. For example, a clock at 1000 and a
        // timeout of 30000 give 31000.
        long nextRequestTime = this.clock.getTime() + this.computedTimeout;
        eventStore.recordNextCallTime(this.backendName, nextRequestTime);
        return null;
    }
}
