/*
 * Asks for confirmation before unsubscribing from a book when its row is long-pressed. The dialog
 * is built on the activity of the adapter's host, which must be a HomeFragment. The confirming
 * button is given the adapter and the book.
 */
package app.reader;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import app.rows.ScreenRowAdapter;

import org.tallenex.serialreader.R;

public final class UnsubscribeLongClickListener implements View.OnLongClickListener {
    public final ScreenRowAdapter adapter;
    public final Book book;

    public UnsubscribeLongClickListener(ScreenRowAdapter adapter, Book book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public boolean onLongClick(View v) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(((HomeFragment)adapter.host).getActivity(), R.style.myDialog);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(themedContext);
        alertBuilder.setTitle("Unsubscribe from " + book.getTitle());
        alertBuilder.setMessage("Are you sure you want to remove this book? You will lose your current progress.");
        // The confirm listener gets kind 1 with the adapter and book, and the cancel listener gets
        // kind 5 with this listener.
        alertBuilder.setPositiveButton("Unsubscribe", new DialogActionListener(adapter, 1, book));
        alertBuilder.setNegativeButton("Cancel", new DialogClickListener(5, this));
        AlertDialog dialog = alertBuilder.create();
        dialog.show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
