/*
 * Long-press handler for a row of HighlightNoteAdapter that asks before deleting a note. Delete
 * gets DeleteItemDialogListener mode 0 and Cancel gets mode 1, both linked back to this listener
 * and its row position.
 */
package app.reader;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class NoteLongClickListener implements View.OnLongClickListener {
  public final HighlightNoteAdapter owner;
  public final int position;

  public NoteLongClickListener(HighlightNoteAdapter owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public final boolean onLongClick(View view) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.owner.getContext());
    dialogBuilder.setTitle("Delete this note?");
    dialogBuilder.setNegativeButton(
        "Cancel",
        new DeleteItemDialogListener(this, 1)
    );
    dialogBuilder.setPositiveButton(
        "Delete",
        new DeleteItemDialogListener(this, 0)
    );
    dialogBuilder.show();
    // Returning false reports the long press as not consumed.
    return false;
  }
}
