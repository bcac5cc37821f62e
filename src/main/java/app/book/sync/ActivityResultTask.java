/*
 * When zaa runs, it launches the held Intent from the held Activity through
 * startActivityForResult, using request code 2, which the constructor fixes. A null intent makes
 * zaa do nothing, so no activity is started.
 */
package app.book.sync;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.internal.zag;

public final class ActivityResultTask extends zag {
    public final Intent intent;
    public final int requestCode;
    public final Activity activity;

    public ActivityResultTask(Activity activity, Intent intent) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = 2;
    }

    @Override
    public final void zaa() {
        Intent intent2 = this.intent;
        if (intent2 != null) {
            this.activity.startActivityForResult(intent2, this.requestCode);
        }
    }
}
