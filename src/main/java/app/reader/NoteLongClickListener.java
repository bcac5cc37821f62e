package app.reader;

import android.view.View;

public final class NoteLongClickListener implements View.OnLongClickListener {
  public final HighlightNoteAdapter owner;
  public final int position;

  public NoteLongClickListener(HighlightNoteAdapter owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public final boolean onLongClick(View view) {
    h.n_2 dialogBuilder = new h.n_2(this.owner.getContext());
    dialogBuilder.k("Delete this note?");
    dialogBuilder.i(
        "Cancel",
        new DeleteItemDialogListener(this, 1)
    );
    dialogBuilder.j(
        "Delete",
        new DeleteItemDialogListener(this, 0)
    );
    dialogBuilder.m();
    return false;
  }
}
