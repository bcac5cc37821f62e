package app.reader;

import android.content.DialogInterface;

import io.realm.Realm;

import java.util.Date;

/**
 * "Delete this highlight?" buttons. Mode 0 flags the long-pressed highlight deleted (sync sends
 * the flag on) and reloads the list; mode 1 (Cancel) does nothing.
 */
public final class ConfirmDeleteHighlightListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ItemLongClickListener owner;

    public ConfirmDeleteHighlightListener(ItemLongClickListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                Realm realm = Realm.getDefaultInstance();
                Highlight highlight = (Highlight) owner.item;
                realm.beginTransaction();
                highlight.setDeleted(Boolean.TRUE);
                highlight.setStatusChangeDate(new Date());
                realm.commitTransaction();
                ((HighlightNoteAdapter) owner.adapter).host.reloadList();
                dialog.cancel();
                return;
            default:
        }
    }
}
