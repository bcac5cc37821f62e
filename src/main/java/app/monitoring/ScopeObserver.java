package app.monitoring;

import io.sentry.ITransaction;

/**
 * The state a Sentry tracing integration keeps about the transaction it started: the tracked one
 * (compared when a scope clears it) and the current one, which resolve derives from a transaction.
 * Sentry keeps these fields private in its integrations, so TaskRunnable 11 and DbActionHandler
 * reach them through this type.
 */
public abstract class ScopeObserver {
    public Object tracked;
    public Object current;

    public abstract Object resolve(ITransaction transaction, boolean finished);
}
