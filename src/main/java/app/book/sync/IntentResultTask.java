package app.book.sync;

import android.content.Intent;

import app.book.sync.p_2;

public final class IntentResultTask extends p_2 {
    public final Intent intent;
    public final u2.f_2 host;


    public IntentResultTask(Intent intent, u2.f_2 host) {
        this.intent = intent;
        this.host = host;
    }

    @Override
    public final void a() {
        // A null intent launches nothing. The host receives results under request code 2.
        Intent intent2 = this.intent;
        if (intent2 != null) {
            this.host.startActivityForResult(intent2, 2);
        }
    }
}
