/*
 * Runnable whose work is chosen by kind; kind 0 and every other value return at once, so running
 * it has no effect.
 */
package app.upload;

public final class AlarmReceiverTask implements Runnable {
    public final int kind;

    public AlarmReceiverTask(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    // AlarmManagerSchedulerBroadcastReceiver's empty upload callback.
                    return;
                }
            default:
                return;
        }
    }
}
