// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.internal.RealmObjectProxy;

/**
 * The typed Realm. Every instance reads and writes the one in-memory store, which lives as long as
 * the application Realm.init was last given: init with another application starts an empty store.
 * executeTransactionAsync runs its transaction at once on a fresh instance (later, on the main
 * looper, when the calling thread is itself inside a write transaction) and posts its callbacks to
 * the main looper.
 */
public class Realm extends BaseRealm {
    private final RealmConfiguration configuration;

    Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (application != applicationContext) {
            applicationContext = application;
            defaultConfiguration = new RealmConfiguration.Builder().build();
            synchronized (store) {
                store.clear();
            }
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Each call builds a new instance in this stub, whereas Realm hands back one cached
        // instance per thread and counts its references until each is closed.
        return new Realm(configuration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfValid();
        checkInTransaction();
        E object;
        objectContext.set(this);
        try {
            object = (E) implementationOf(clazz).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-argument constructor, or a proxy if abstract", e);
        } finally {
            objectContext.remove();
        }
        if (object instanceof RealmObjectProxy) {
            ((RealmObjectProxy) object).realmGet$proxyState().underConstruction = false;
        }
        ((RealmObject) object).realm = this;
        add(clazz, object);
        return object;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
        if (isInTransaction()) {
            commitTransaction();
        }
    }

    /**
     * Returns nothing in this stub, where Realm returns a RealmAsyncTask that the caller can use
     * to cancel the transaction.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
            final Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        final Handler mainLooper = new Handler(Looper.getMainLooper());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Realm worker = new Realm(configuration);
                try {
                    worker.executeTransaction(transaction);
                } catch (final RuntimeException | Error e) {
                    mainLooper.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onError == null) {
                                // A plain RuntimeException here; Realm throws its RealmException
                                // subclass with the same message when no error callback was given.
                                throw new RuntimeException("Async transaction failed", e);
                            }
                            onError.onError(e);
                        }
                    });
                    return;
                } finally {
                    worker.close();
                }
                if (onSuccess != null) {
                    mainLooper.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess.onSuccess();
                        }
                    });
                }
            }
        };
        if (writeLock.isHeldByCurrentThread()) {
            mainLooper.post(run);
        } else {
            run.run();
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
