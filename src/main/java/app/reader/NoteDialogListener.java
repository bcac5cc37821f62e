/*
 * Drives the edit and delete flow for a reading note through chained AlertDialogs, with mode
 * choosing the step. Mode 0 opens an editor prefilled with the note's text, mode 1 asks for
 * confirmation, and any other mode marks the note deleted. The confirm dialog's positive button
 * gets a new instance in mode 2, so confirming leads to deleteNote. Saving edited text goes to
 * DialogActionListener mode 2, and the cancel buttons go to DialogClickListener with this listener
 * as target.
 */
package app.reader;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import io.realm.Realm;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.ReadingRootActivity;

public final class NoteDialogListener implements DialogInterface.OnClickListener {
    public final ReadingRootActivity activity;
    public final Note note;
    public final int mode;

    public NoteDialogListener(final ReadingRootActivity activity, final Note note, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.note = note;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (mode) {
            case 0:
                editNote(dialog);
                break;
            case 1:
                confirmDelete(dialog);
                break;
            default:
                deleteNote(dialog);
                break;
        }
    }

    private void editNote(DialogInterface dialog) {
        // prompt to edit note text
        AlertDialog.Builder editText = new AlertDialog.Builder(this.activity);
        editText.setTitle("Edit Note");

        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View textViewer = inflater.inflate(R.layout.note_text, null);
        EditText editor = textViewer.findViewById(R.id.note_text_view);
        editor.setText(this.note.getNoteText());
        // KeyboardFocusListener mode 1 reacts when the editor gains or loses focus.
        editor.setOnFocusChangeListener(new KeyboardFocusListener(this.activity, editor, 1));

        editText.setView(textViewer);
        editText.setPositiveButton("OK",
                new DialogActionListener(
                        editor,
                        2,
                        this.note
                ));
        editText.setNegativeButton("Cancel",
                new DialogClickListener(9, this));

        editText.show();
        // Focus is requested after show, once the editor sits in the dialog's window, which
        // triggers the focus listener set above.
        editor.requestFocus();
    }

    private void confirmDelete(DialogInterface dialog) {
        // prompt to delete note
        AlertDialog.Builder deleteConfirm = new AlertDialog.Builder(
                this.activity);
        deleteConfirm.setTitle("Are you sure you want to delete this note?");
        deleteConfirm.setNegativeButton("Cancel",
                new DialogClickListener(7, this));
        // Mode 2 makes the confirm button run deleteNote, which does the actual delete.
        deleteConfirm.setPositiveButton("Yes, delete",
                new NoteDialogListener(this.activity, this.note, 2));

        deleteConfirm.show();

        // The dialog that led here is closed; only the confirmation dialog remains open.
        dialog.cancel();
    }

    private void deleteNote(DialogInterface dialog) {
        // mark the note deleted inside a Realm transaction
        Realm r = Realm.getDefaultInstance();
        r.beginTransaction();
        // The note is marked deleted, not removed, so the next sync hands the deletion on.
        this.note.setDeleted(true);
        // The timestamp records when the deletion happened.
        this.note.setStatusChangeDate(new java.util.Date());
        r.commitTransaction();
        r.close();

        // Views reload after the commit so the deleted note no longer shows.
        this.activity.reloadViews();
        Toast.makeText(this.activity.getApplicationContext(), "Note deleted!",
                Toast.LENGTH_SHORT).show();

        dialog.cancel();
    }
}
