/*
 * Launches the in-app review flow with the stored manager and activity once a review-info request
 * completes. Both mode branches act the same way except for the number given to the ErrorCallback
 * attached to the launched flow. A failed request launches nothing.
 */
package app.reader;

import org.tallenex.serialreader.BookIssuesActivity;

import app.callbacks.ErrorCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class BookIssuesCallback implements OnCompleteListener<ReviewInfo> {
    public final BookIssuesActivity activity;
    public final ReviewManager reviewManager;
    public final int mode;

    public BookIssuesCallback(BookIssuesActivity activity, ReviewManager reviewManager, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> result) {
        // Mode 0 takes the first branch, and every other value takes the default branch.
        switch (mode) {
            case 0:
                if (result.isSuccessful()) {
                    // getResult is read only after isSuccessful, because on a failed task it
                    // throws instead of returning.
                    reviewManager.launchReviewFlow(activity, result.getResult()).addOnCompleteListener(new ErrorCallback(5));
                }
                break;
            default:
                if (result.isSuccessful()) {
                    reviewManager.launchReviewFlow(activity, result.getResult()).addOnCompleteListener(new ErrorCallback(6));
                }
                break;
        }
    }
}
