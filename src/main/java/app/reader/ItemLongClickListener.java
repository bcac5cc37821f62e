package app.reader;

import android.view.View;
import android.widget.ArrayAdapter;

import app.rows.ScreenRowAdapter;

/**
 * Long-press handler for three lists. `mode` picks the dialog and the adapter type expected. 0
 * means HighlightNoteAdapter, and 1 means ScreenRowAdapter hosted by HomeFragment. Anything else
 * means BookListAdapter.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final ArrayAdapter adapter;
    public final io.realm.x0_2 book;

    public ItemLongClickListener(ArrayAdapter adapter, io.realm.x0_2 book, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public final boolean onLongClick(View view) {
        h.n_2 alert;
        ArrayAdapter adapter;
        switch (this.mode) {
            case 0:
                adapter = this.adapter;
                alert = new h.n_2(((HighlightNoteAdapter)adapter).getContext());
                alert.k("Delete this highlight?");
                alert.i("Cancel", new ConfirmDeleteListener2(this, 1));
                alert.j("Delete", new ConfirmDeleteListener2(this, 0));
                alert.m();
                // Returning false leaves the long press unconsumed. Only mode 1 consumes it.
                return false;
            case 1:
                adapter = this.adapter;
                alert = new h.n_2(new l.d_2(((HomeFragment)((ScreenRowAdapter)adapter).host).getActivity(), org.tallenex.serialreader.R.style.myDialog));
                // `book` is cast to Book only in this mode, so it may be any x0_2 in the others.
                alert.k("Unsubscribe from " + ((Book)this.book).getTitle());
                alert.h("Are you sure you want to remove this book? You will lose your current progress.");
                alert.j("Unsubscribe", new SubmitClickListener(this, 1));
                alert.i("Cancel", new SubmitClickListener(this, 0));
                alert.a().show();
                return true;
            default:
                adapter = this.adapter;
                alert = new h.n_2(((BookListAdapter)adapter).getContext());
                alert.k("Remove this Read Later book?");
                alert.i("Cancel", new ConfirmDeleteListener(this, 1));
                alert.j("Delete", new ConfirmDeleteListener(this, 0));
                alert.m();
                return false;
        }
    }
}
