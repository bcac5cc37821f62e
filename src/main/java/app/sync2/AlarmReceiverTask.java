package app.sync2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

/**
 * Runnable whose behaviour is picked by kind; only kind 0 reads anything, and every other value
 * returns at once.
 */
public final class AlarmReceiverTask implements Runnable {
    public final int kind;

    public AlarmReceiverTask(int i) {
        this.kind = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    // Only reads the receiver's static field.
                    int receiverState = AlarmManagerSchedulerBroadcastReceiver.a;
                    return;
                }
            default:
                return;
        }
    }
}
