/*
 * Shows one of three UI updates on the add-book screen, picked by an integer mode set at
 * construction. Mode 0 shows an error dialog and puts the form back in its idle state. Mode 1
 * replaces the description text, and any other value announces that the import finished. The
 * two-argument constructor always gives mode 0, so a caller with only a message gets the error
 * path. Every branch touches the activity's views, so the runnable must run on the UI thread.
 */
package app.reader;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.tallenex.serialreader.AddUserBookActivity;
import org.tallenex.serialreader.R;

public final class AddBookUiRunnable implements Runnable {
    public final String text;
    public final AddUserBookActivity activity;
    public final int mode;

    public AddBookUiRunnable(final String text, final AddUserBookActivity activity) {
        this.mode = 0;
        this.text = text;
        this.activity = activity;
    }

    public AddBookUiRunnable(final AddUserBookActivity activity, final String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                showError();
                break;
            case 1:
                showDescription();
                break;
            // Any mode other than 0 and 1 lands here, negative values included.
            default:
                showBookAdded();
                break;
        }
    }

    private void showError() {
        // A null or empty message falls back to a generic text, so the dialog never shows a blank
        // body.
        final String errorToDisplay = (text == null || text.length() == 0) ?
                "A problem occurred trying to add your book. Please try again later." : text;
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity);
        errorDialog.setTitle("Error");
        errorDialog.setMessage(errorToDisplay);
        errorDialog.setPositiveButton("Shucks", null);
        errorDialog.show();

        // After the error the form returns to its idle state: intro text restored, disclaimer and
        // add button shown again, spinner hidden, so the user can retry.
        TextView bookDescriptionText = activity.findViewById(R.id.addBookDescription);
        TextView textDisclaimer = activity.findViewById(R.id.addBookDisclaimer);
        Button addButton = activity.findViewById(R.id.addBookButton);
        ProgressBar loading = activity.findViewById(R.id.addBookLoading);

        bookDescriptionText.setText("Add your own book to automatically " +
                "serialize it & read it in daily bite-sized issues!");
        textDisclaimer.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    private void showDescription() {
        TextView bookDescriptionText = activity.findViewById(R.id.addBookDescription);
        bookDescriptionText.setText(text);
    }

    private void showBookAdded() {
        AlertDialog.Builder importComplete = new AlertDialog.Builder(
                activity);
        importComplete.setTitle("Book Added!");
        importComplete.setMessage("Your book " + text + " has been serialized "
                + "and is ready to read.");

        // ConfirmDialogListener mode 0 opens MainActivity in a cleared task when the user taps
        // this button.
        importComplete.setPositiveButton("Awesome",
                new ConfirmDialogListener(0, activity));

        importComplete.show();
    }
}
