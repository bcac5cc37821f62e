/*
 * Dialog button handler: in mode 0 it soft-deletes the book held by the owning long-click listener
 * and refreshes the host reading list; any other mode does nothing.
 */
package app.reader;

import android.content.DialogInterface;

import io.realm.Realm;

import java.util.Date;

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
  public final int mode;
  public final ItemLongClickListener owner;

  public ConfirmDeleteListener(ItemLongClickListener owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface di, int index) {
    switch (mode) {
      case 0:
        Realm realm = Realm.getDefaultInstance();
        ItemLongClickListener owner = this.owner;
        // All three setters run inside one write transaction, so the deleted flag, the cleared
        // read-later flag and the change date are committed together.
        realm.beginTransaction();
        ((Book) owner.item).setDeleted(true);
        ((Book) owner.item).setReadLater(false);
        ((Book) owner.item).setStatusChangeDate(new Date());
        realm.commitTransaction();
        realm.close();
        ((ReadingListFragment) ((BookListAdapter) owner.adapter).host).reloadList();
        di.cancel();
        return;
      default:
    }
  }
}
