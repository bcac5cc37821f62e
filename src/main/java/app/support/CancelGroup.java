package app.support;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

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
                                                for (Function0 buttonState : (ArrayList<Function0>) this.cancelables) {
                                                                // Suppliers run in the order they were added. Their
                                                                // return values are ignored.
                                                                buttonState.invoke();
                                                }
                                                this.cancelables.clear();
                                }
                }

                public CancelGroup(Executor executor, Function0<Unit> listener) {
                                Intrinsics.checkNotNullParameter(executor, "executor");
                }
}
