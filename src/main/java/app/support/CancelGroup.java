package app.support;

import functions.Supplier;

import java.util.ArrayList;

import runtime.Intrinsics;

public final class CancelGroup {
                public boolean closed;
                public final java.lang.Object lock;
                public final ArrayList cancelables;

                {
                                this.lock = new Object();
                                this.cancelables = new ArrayList();
                }

                /**
                 * closed is set and every supplier is invoked under the lock. The list is then
                 * emptied, so a second call invokes nothing.
                 */
                public final void cancelAll() {
                                Object query = this.lock;
                                synchronized (query){
                                                this.closed = true;
                                                for (Supplier buttonState : (ArrayList<Supplier>) this.cancelables) {
                                                                // Suppliers run in the order they were added. Their
                                                                // return values are ignored.
                                                                buttonState.get();
                                                }
                                                this.cancelables.clear();
                                }
                }

                public CancelGroup(ButtonState executor, ReportAction listener) {
                                Intrinsics.checkNotNullParameter(executor, "executor");
                }
}
