package app.upload;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;

public final class RetryingUploadTask implements Runnable {
    public final Uploader uploader;
    public final TransportContext transportContext;
    public final int batchAttempts;
    public final Runnable callback;

    public RetryingUploadTask(Uploader uploader, TransportContext transportContext, int attempts, Runnable callback2) {
        this.uploader = uploader;
        this.transportContext = transportContext;
        this.batchAttempts = attempts;
        this.callback = callback2;
    }

    /**
     * The callback runs in every case: after an upload, after an offline reschedule, and when an
     * exception escapes.
     */
    @Override // java.lang.Runnable
    public final void run() {
        // Uploader keeps its guard, event store, work scheduler and context private; its public
        // upload() runs this same step on its executor: clean up, reschedule with attempts + 1 when
        // offline or when the guard fails, otherwise logAndUpdateState, and the callback in every case.
        this.uploader.upload(this.transportContext, this.batchAttempts, this.callback);
    }
}
