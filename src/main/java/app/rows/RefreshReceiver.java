package app.rows;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.reader.IntroClickListener;

import org.tallenex.serialreader.IntroActivity;

/**
 * Local-broadcast receiver, merged by kind. Kind 3 is registered by IntroActivity for
 * "refreshPostSync": the sync that follows a log-in from the intro has finished, so the intro is
 * left the way its Confirm button leaves it.
 */
public final class RefreshReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public RefreshReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 3:
            default: {
                IntroActivity activity = (IntroActivity) target;
                activity.setLoadingVisible(false);
                new IntroClickListener(activity, 2).onClick(null);
                break;
            }
        }
    }
}
