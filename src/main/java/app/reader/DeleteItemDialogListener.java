package app.reader;

import android.content.DialogInterface;

import io.realm.RealmObject;

/**
 * Confirms deleting the note at host.position. Only mode 0 does anything.
 */
public final class DeleteItemDialogListener implements DialogInterface.OnClickListener
{
    public final int                   mode;
    public final NoteLongClickListener host;

    public DeleteItemDialogListener(NoteLongClickListener host, int mode)
    {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (mode)
        {
            default:
                break;

            case 0:
            {
                io.realm.BaseRealm realm = io.realm.Realm.getDefaultInstance();
                realm.beginTransaction();
                // The note is looked up by position when the user confirms. If the list changed
                // after the long click, a different row may be deleted.
                Note selected = (Note)host.owner.getItem(host.position);
                if (RealmObject.isValid(selected))
                {
                    selected.setDeleted(true);
                    selected.setStatusChangeDate(new java.util.Date());
                }
                realm.commitTransaction();
                realm.close();
                // The fragment reloads so the deleted note leaves the list.
                host.owner.host.reloadList();
                dialog.cancel();
                break;
            }
        }
    }
}
