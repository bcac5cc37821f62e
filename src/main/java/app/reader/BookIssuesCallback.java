package app.reader;

import org.tallenex.serialreader.BookIssuesActivity;

import app.listeners.ErrorCallback;
import app.review.ReviewData;
import app.tasks.Result;
import app.tasks.ResultCallback;
import app.ui.sheet.SheetTask;

/**
 * Both modes launch the same flow on success. They differ only in the code passed to
 * ErrorCallback.
 */
public final class BookIssuesCallback implements ResultCallback {
    public final BookIssuesActivity activity;
    public final SheetTask presenter;
    public final int mode;

    public BookIssuesCallback(BookIssuesActivity activity, SheetTask presenter, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public final void onComplete(Result result) {
        switch (mode) {
            case 0:
                // A failed result is dropped without launching the flow or reporting anything.
                if (result.isSuccessful()) {
                    presenter.launchFlow(activity, (ReviewData) result.getResult()).addListener(new ErrorCallback(5));
                }
                break;
            default:
                if (result.isSuccessful()) {
                    presenter.launchFlow(activity, (ReviewData) result.getResult()).addListener(new ErrorCallback(6));
                }
                break;
        }
    }
}
