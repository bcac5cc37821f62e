package app.reader;

import org.tallenex.serialreader.ReadingRootActivity;

/**
 * Posted by ReadingPagerLoader once the pages are shown (kind 22): the reader goes back to full
 * screen, hiding the system bars as the reader does elsewhere.
 */
public final class HideSystemUiRunnable implements Runnable {
    public final int kind;
    public final ReadingRootActivity activity;

    public HideSystemUiRunnable(int kind, ReadingRootActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.hideSystemUi();
    }
}
