/*
 * Long-pressing an issue row opens a dialog asking to mark that issue as fully read. Yes hands the
 * adapter and row position to DialogActionListener, and No goes to DialogClickListener.
 */
package app.reader;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;

public final class MarkReadLongClickListener implements View.OnLongClickListener {
    public final Integer position;
    public final BookIssuesAdapter adapter;
    public final IssueRecord issue;

    public MarkReadLongClickListener(BookIssuesAdapter adapter, IssueRecord issue, Integer position) {
        this.adapter = adapter;
        this.issue = issue;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        BookIssuesAdapter bookIssuesAdapter = this.adapter;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(bookIssuesAdapter.activity);
        alertDialogBuilder.setTitle("Mark as read?");
        TextView textView = new TextView(bookIssuesAdapter.activity);
        // The issue number shown is sectionNumber, while the Yes action receives the adapter
        // position instead.
        textView.setText("Do you want to mark issue #" + this.issue.realmGet$sectionNumber() + " as 100% read?");
        // Padding is in pixels: 45 on the left and right, 30 on the top and bottom.
        textView.setPadding(45, 30, 45, 30);
        alertDialogBuilder.setView(textView);
        alertDialogBuilder.setNegativeButton("No thanks", new DialogClickListener(1, this));
        alertDialogBuilder.setPositiveButton("Yes", new DialogActionListener(bookIssuesAdapter, 0, this.position));
        alertDialogBuilder.show();
        // Returning false reports the long click as not consumed, so the view's other long-click
        // handling can still run.
        return false;
    }
}
