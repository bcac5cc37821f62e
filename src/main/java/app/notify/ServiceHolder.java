/*
 * Lazily creates one LocalBroadcastManager and caches it in a process-wide singleton, locking on
 * INSTANCE so that concurrent first calls create it only once.
 */
package app.notify;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class ServiceHolder {
    public LocalBroadcastManager service = null;
    public static final ServiceHolder INSTANCE = new ServiceHolder();

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (INSTANCE) {
            if (INSTANCE.service == null) {
                // Falls back to the given context only when getApplicationContext returns null.
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                INSTANCE.service = LocalBroadcastManager.getInstance(appContext);
            }
            return INSTANCE.service;
        }
    }


}
