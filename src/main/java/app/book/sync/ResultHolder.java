package app.book.sync;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * The library's connection-status callback proxy (play-services-basement zzc/zza). callbacks and
 * owner hold its BaseGmsClient, typed Object here: javac 17 rejects that class file (a bad
 * RuntimeInvisibleParameterAnnotations attribute), so its package-private state and proxy list
 * cannot be reached from source.
 */
public abstract class ResultHolder {
    public final Object callbacks;
    public final int statusCode;
    public final Bundle extras;
    public final Object owner;
    public Object result;
    public boolean resultSet;

    /**
     * result starts as true and is set to null by clearResult. statusCode and extras are fixed
     * here.
     */
    public ResultHolder(Object callbacks, int statusCode, Bundle extras) {
        this.callbacks = callbacks;
        this.owner = callbacks;
        this.result = true;
        this.resultSet = false;
        this.statusCode = statusCode;
        this.extras = extras;
    }

    public abstract void onResult(ConnectionResult result);

    public abstract boolean isReady();

    public final void clearResult() {
        synchronized (this) {
            this.result = null;
        }
    }

    public final void notifyResult() {
        int statusCode = this.statusCode;
        // Status 0 reports code 8 only when isReady is false. Any other status is passed on as is,
        // with the pendingIntent from extras when there is one.
        if (statusCode == 0) {
            if (!this.isReady()) {
                this.onResult(new ConnectionResult(8, null));
            }
        } else {
            Bundle bundle = this.extras;
            Object pendingIntent = null;
            if (bundle != null) {
                pendingIntent = bundle.getParcelable("pendingIntent");
            }
            this.onResult(new ConnectionResult(statusCode, (PendingIntent)pendingIntent));
        }
    }

    /**
     * Clears the result. (The library also drops the proxy from the client's list, which is out of
     * reach here; see the class comment.)
     */
    public final void unregister() {
        this.clearResult();
    }
}
