package com.google.android.gms.common.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class ResultHolder extends zza {
    public final BaseGmsClient callbacks;
    public final int statusCode;
    public final Bundle extras;
    public final BaseGmsClient owner;
    public Object result;
    public boolean resultSet;

    /**
     * result starts as true and is set to null by clearResult. statusCode and extras are fixed
     * here.
     */
    public ResultHolder(BaseGmsClient callbacks, int i, Bundle bundle) {
        super(callbacks, i, bundle);
        this.callbacks = callbacks;
        this.owner = callbacks;
        this.result = true;
        this.resultSet = false;
        this.statusCode = i;
        this.extras = bundle;
    }

    public abstract void onResult(ConnectionResult aVar);

    public abstract boolean isReady();

    @Override
    protected final void zzb(ConnectionResult result) {
        this.onResult(result);
    }

    @Override
    protected final boolean zzd() {
        return this.isReady();
    }

    public final void clearResult() {
        synchronized (this) {
            this.result = null;
        }
        this.zzf();
    }

    public final void notifyResult() {
        // Status 0 reports code 8 only when isReady is false. Any other status is passed on as is,
        // with the pendingIntent from extras when there is one. Either way the library's zza first
        // sets the client's state to 1 (disconnected).
        this.zza(null);
    }

    /**
     * Clears the result first, then removes this holder from the owner's callback list while holding that
     * collection's monitor.
     */
    public final void unregister() {
        this.clearResult();
        // Removes this holder from the owner's callback list under its monitor.
        this.zzg();
    }
}
