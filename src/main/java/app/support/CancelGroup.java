package app.support;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * androidx.activity's FullyDrawnReporter: fullyDrawnReported runs the callbacks waiting for the
 * report, once.
 */
public final class CancelGroup {
                public boolean reportedFullyDrawn;
                public final java.lang.Object lock;
                public final ArrayList onReportCallbacks;

                {
                                this.lock = new Object();
                                this.onReportCallbacks = new ArrayList();
                }

                /**
                 * reportedFullyDrawn is set and every supplier is invoked under the lock. The list is then
                 * emptied, so a second call invokes nothing.
                 */
                public final void fullyDrawnReported() {
                                synchronized (this.lock){
                                                this.reportedFullyDrawn = true;
                                                for (Function0 callback : (ArrayList<Function0>) this.onReportCallbacks) {
                                                                // Suppliers run in the order they were added. Their
                                                                // return values are ignored.
                                                                callback.invoke();
                                                }
                                                this.onReportCallbacks.clear();
                                }
                }

                public CancelGroup(Executor executor, Function0<Unit> reportFullyDrawn) {
                                Intrinsics.checkNotNullParameter(executor, "executor");
                }
}
