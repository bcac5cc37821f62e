/*
 * Records a failed upload attempt for a batch and pushes back the next allowed request time for
 * its transport context, as one critical section run under the caller's synchronization guard.
 */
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
    public final TransportContext transportContext;
    public final long computedTimeout;

    public IncrementAttemptsCallable(EventStore store, Clock clock, Iterable ids, TransportContext transportContext, long computedTimeout) {
        this.store = store;
        this.clock = clock;
        this.ids = ids;
        this.transportContext = transportContext;
        this.computedTimeout = computedTimeout;
    }

    @Override // synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        EventStore eventStore = this.store;
        Iterable iterable = this.ids;
        // An empty id list skips recordFailure, but the next call time is still written.
        if (iterable.iterator().hasNext()) {
            eventStore.recordFailure(iterable);
        }
        // The next request time is now plus the given timeout; for example, a clock reading of
        // 1000 with a timeout of 30000 stores 31000, in the clock's units.
        long nextRequestTime = this.clock.getTime() + this.computedTimeout;
        eventStore.recordNextCallTime(this.transportContext, nextRequestTime);
        return null;
    }
}
