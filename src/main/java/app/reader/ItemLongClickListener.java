/*
 * Shows a confirmation dialog on a long press, with the mode number choosing which one. In mode 0
 * the adapter must be a HighlightNoteAdapter, in mode 1 a ScreenRowAdapter hosted by a
 * HomeFragment, and in any other mode a BookListAdapter. The dialog buttons get listeners that
 * hold this object, so they can reach the adapter and item later.
 */
package app.reader;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;

import app.rows.ScreenRowAdapter;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final ArrayAdapter adapter;
    public final io.realm.RealmModel item;

    public ItemLongClickListener(ArrayAdapter adapter, io.realm.RealmModel item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        AlertDialog.Builder alert;
        ArrayAdapter adapter;
        switch (this.mode) {
            case 0:
                adapter = this.adapter;
                alert = new AlertDialog.Builder(((HighlightNoteAdapter)adapter).getContext());
                alert.setTitle("Delete this highlight?");
                // For highlights and Read Later books, 1 marks cancel and 0 marks delete.
                alert.setNegativeButton("Cancel", new ConfirmDeleteHighlightListener(this, 1));
                alert.setPositiveButton("Delete", new ConfirmDeleteHighlightListener(this, 0));
                alert.show();
                return false;
            case 1:
                adapter = this.adapter;
                // The dialog uses the myDialog style through a theme wrapper around the host
                // fragment's activity.
                alert = new AlertDialog.Builder(new ContextThemeWrapper(((HomeFragment)((ScreenRowAdapter)adapter).host).getActivity(), org.tallenex.serialreader.R.style.myDialog));
                // `item` is cast to Book only in this mode, so it may be any RealmModel in the others.
                alert.setTitle("Unsubscribe from " + ((Book)this.item).getTitle());
                alert.setMessage("Are you sure you want to remove this book? You will lose your current progress.");
                // SubmitClickListener uses the opposite numbering to the other modes: 1 confirms
                // the unsubscribe and 0 cancels.
                alert.setPositiveButton("Unsubscribe", new SubmitClickListener(this, 1));
                alert.setNegativeButton("Cancel", new SubmitClickListener(this, 0));
                alert.create().show();
                // Only the unsubscribe mode returns true, which tells Android the long press was
                // consumed. The other modes return false.
                return true;
            default:
                adapter = this.adapter;
                alert = new AlertDialog.Builder(((BookListAdapter)adapter).getContext());
                alert.setTitle("Remove this Read Later book?");
                alert.setNegativeButton("Cancel", new ConfirmDeleteListener(this, 1));
                alert.setPositiveButton("Delete", new ConfirmDeleteListener(this, 0));
                alert.show();
                return false;
        }
    }
}
