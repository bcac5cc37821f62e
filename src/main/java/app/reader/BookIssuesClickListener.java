/*
 * One listener class serves every tappable view of the issues screen, and the mode set at
 * construction picks the branch in onClick. Tab modes only change state on the adapter's
 * BookIssuesActivity (targetTab, sortDescending) and then call reloadIssues. Confirmation modes
 * hand the actual work to IssuesResetListener through the dialog's positive button. Issue-row
 * modes read the tapped IssueRecord back from the adapter.
 */
package app.reader;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.tallenex.serialreader.BookIssuesActivity;
import org.tallenex.serialreader.ReadingRootActivity;

/**
 * Taps on the issues screen, by mode: 0 the rewind row (confirm, then IssuesResetListener 0), 1 to
 * 3 the Unread / All / Settings tabs (All again flips its order), 4 a delivered issue (opens the
 * reader), 5 an upcoming issue (read ahead), 6 "Start Over / Remove Serial" (confirm,
 * then IssuesResetListener 1).
 */
public final class BookIssuesClickListener implements View.OnClickListener {
    /**
     * Supplies both the activity whose state is changed and the items that rows look up.
     */
    public final BookIssuesAdapter adapter;
    public final int mode;

    public BookIssuesClickListener(BookIssuesAdapter adapter, int mode) {
        this.adapter = adapter;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        BookIssuesActivity activity = adapter.activity;
        switch (mode) {
            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // rewindIssue is read at tap time, so the dialog shows the activity's current
                // value.
                builder.setTitle("Rewind to issue #" + activity.rewindIssue + "?");
                builder.setMessage("Issue #" + activity.rewindIssue + " becomes your current issue, and the issues after it arrive again one a day.");
                // With a null listener, Cancel only dismisses the dialog.
                builder.setNegativeButton("Cancel", null);
                builder.setPositiveButton("Rewind", new IssuesResetListener(adapter, 0));
                builder.create().show();
                return;
            }
            case 1:
                activity.targetTab = "unread_issues";
                activity.reloadIssues();
                return;
            case 2:
                // The check runs before targetTab is set. Tapping All while on Unread only
                // switches tabs; tapping All again while on All flips the sort order.
                if (activity.targetTab.equals("all_issues")) {
                    activity.sortDescending = !activity.sortDescending;
                }
                activity.targetTab = "all_issues";
                activity.reloadIssues();
                return;
            case 3:
                activity.targetTab = "settings";
                activity.reloadIssues();
                return;
            case 4:
                // The view's id is taken as the item's position in the adapter.
                openReader(activity, (IssueRecord) adapter.getItem(view.getId()));
                return;
            case 5:
                // Upcoming issues take the same path as delivered ones, so the reader opens at
                // that section ahead of delivery.
                openReader(activity, (IssueRecord) adapter.getItem(view.getId()));
                return;
            // Catches mode 6 and any other value not handled above.
            default: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Start over or remove this serial?");
                builder.setMessage("Your progress in this serial will be lost.");
                builder.setNegativeButton("Cancel", null);
                builder.setPositiveButton("Start Over / Remove", new IssuesResetListener(adapter, 1));
                builder.create().show();
                return;
            }
        }
    }

    /**
     * The reader receives the book's oid and the issue's section number as extras.
     */
    private static void openReader(BookIssuesActivity activity, IssueRecord issue) {
        Intent intent = new Intent(activity, ReadingRootActivity.class);
        intent.putExtra("book_oid", activity.bookId);
        intent.putExtra("target_section", issue.getSectionNumber());
        activity.startActivity(intent);
    }
}
