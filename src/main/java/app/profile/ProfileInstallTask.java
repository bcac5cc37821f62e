/*
 * Runnable that installs the app's profile. Mode 0 schedules a copy of itself in mode 1 on a
 * background thread, and any other mode calls ProfileInstaller.writeProfile on the thread running
 * it.
 */
package app.profile;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallTask implements Runnable {
    public final Context context;
    public final int mode;

    public ProfileInstallTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        Context context = this.context;
        switch (mode) {
            case 0:
            {
                // Re-run this task in write mode on a single background thread
                LinkedBlockingQueue queue = new LinkedBlockingQueue();

                // Core size 0 with an unbounded queue still starts one worker for the first task,
                // because ThreadPoolExecutor adds a thread when none are running. With a 0 ms
                // keep-alive, that worker ends once the queue is empty.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, queue);

                executor.execute(new ProfileInstallTask(context, 1));
                return;
            }
            default:
            {
                // Writes on this thread (a direct executor) with no diagnostics.
                ProfileInstaller.writeProfile(context);
                return;
            }
        }
    }
}
