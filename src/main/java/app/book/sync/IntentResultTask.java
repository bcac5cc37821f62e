/*
 * When zaa runs, it asks the held LifecycleFragment to start the held Intent for a result with
 * request code 2. A null intent makes zaa do nothing.
 */
package app.book.sync;

import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleFragment;
import com.google.android.gms.common.internal.zag;

public final class IntentResultTask extends zag {
    public final Intent intent;
    public final LifecycleFragment host;


    public IntentResultTask(Intent intent, LifecycleFragment host) {
        this.intent = intent;
        this.host = host;
    }

    @Override
    public final void zaa() {
        Intent intent2 = this.intent;
        if (intent2 != null) {
            this.host.startActivityForResult(intent2, 2);
        }
    }
}
