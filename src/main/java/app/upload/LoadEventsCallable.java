/*
 * Reads the event store for one transport context inside a critical section: kind 0 returns
 * whether events are pending for it, and any other kind returns the batch loaded for it.
 */
package app.upload;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection;

public final class LoadEventsCallable implements CriticalSection {
    public final int kind;
    public final EventStore store;
    public final TransportContext backendName;

    /**
     * The parameters come as store, context, kind, unlike the field order.
     */
    public LoadEventsCallable(EventStore store2, TransportContext backendName2, int kind2) {
        this.kind = kind2;
        this.store = store2;
        this.backendName = backendName2;
    }

    @Override // synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        int kind2 = this.kind;
        TransportContext backendName2 = this.backendName;
        EventStore store2 = this.store;
        switch (kind2) {
            case 0:
                {
                    // The boolean result is boxed as an Object, so the caller must cast it back.
                    return store2.hasPendingEventsFor(backendName2);
                }
            default:
                {
                    return store2.loadBatch(backendName2);
                }
        }
    }
}
