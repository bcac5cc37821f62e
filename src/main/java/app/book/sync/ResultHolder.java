package app.book.sync;

import android.app.PendingIntent;
import android.os.Bundle;

import app.book.sync.f_2;

public abstract class ResultHolder {
    public final f_2 callbacks;
    public final int statusCode;
    public final Bundle extras;
    public final f_2 owner;
    public Object result;
    public boolean resultSet;

    /**
     * result starts as true and is set to null by clearResult. statusCode and extras are fixed
     * here.
     */
    public ResultHolder(f_2 callbacks, int i, Bundle bundle) {
        this.callbacks = callbacks;
        this.owner = callbacks;
        this.result = true;
        this.resultSet = false;
        this.statusCode = i;
        this.extras = bundle;
    }

    public abstract void onResult(s2.a_2 aVar);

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
                this.callbacks.t(1, null);
                this.onResult(new s2.a_2(8, null));
            }
        } else {
            this.callbacks.t(1, null);
            Bundle bundle = this.extras;
            Object pendingIntent = null;
            if (bundle != null) {
                pendingIntent = bundle.getParcelable("pendingIntent");
            }
            this.onResult(new s2.a_2(statusCode, (PendingIntent)pendingIntent));
        }
    }

    /**
     * Clears the result first, then removes this holder from owner.k while holding that
     * collection's monitor.
     */
    public final void unregister() {
        this.clearResult();
        f_2 owner;
        owner = this.owner;
        synchronized (owner.k) {
            owner.k.remove(this);
        }
    }
}
