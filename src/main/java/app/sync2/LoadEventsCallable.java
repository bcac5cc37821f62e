package app.sync2;

import app.guard.CriticalSection;
import app.store.BackendQuery;
import app.store.SqlEventStore;
import app.transport.BackendTarget;

/**
 * Critical section that reads events for one backend. Kind 0 yields a Boolean from BackendQuery
 * mode 0. Any other kind yields an Iterable from mode 1.
 */
public final class LoadEventsCallable implements CriticalSection {
    public final int kind;
    public final EventUploader store;
    public final BackendTarget backendName;

    public LoadEventsCallable(EventUploader store2, BackendTarget backendName2, int kind2) {
        this.kind = kind2;
        this.store = store2;
        this.backendName = backendName2;
    }

    @Override // app.guard.CriticalSection
    public final Object execute() {
        int kind2 = this.kind;
        BackendTarget backendName2 = this.backendName;
        EventUploader store2 = this.store;
        switch (kind2) {
            case 0:
                {
                    SqlEventStore eventStore = (SqlEventStore) store2.eventStore;
                    // Unboxed and then reboxed, so the caller always receives a Boolean.
                    return ((Boolean) eventStore.inTransaction(new BackendQuery(eventStore, backendName2, 0))).booleanValue();
                }
            default:
                {
                    SqlEventStore eventStore = (SqlEventStore) store2.eventStore;
                    return (Iterable) eventStore.inTransaction(new BackendQuery(eventStore, backendName2, 1));
                }
        }
    }
}
