/*
 * Fragment that lists either highlights or notes from Realm, chosen by filterType and ordered by
 * sortField. reloadList queries items not marked deleted, drops any whose book is missing or
 * deleted, and installs a fresh HighlightNoteAdapter. It depends on listView, which onCreateView
 * binds before the first reload, together with the SortModeListener on the sort control. When
 * nothing survives the filter, one blank item is added and hasItems is set false.
 */
package app.reader;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.tallenex.serialreader.R;

public final class HighlightsNotesFragment extends Fragment {
  /**
   * Only "highlights" and "notes" build a list; any other value leaves the current adapter in
   * place.
   */
  public String filterType = "highlights";
  public Boolean hasItems = Boolean.TRUE;
  public ListView listView;
  /**
   * Accepts "date" (sorts on dateCreated) or "book" (sorts on bookID); any other value keeps the
   * query's own order.
   */
  public String sortField = "date";

  /**
   * A book counts as hidden when no Book has this oid or when the Book found is marked deleted;
   * each call opens and closes its own Realm instance.
   */
  public static Boolean isBookHidden(String bookID) {
    Realm realm = Realm.getDefaultInstance();
    RealmQuery query = realm.where(Book.class);
    query.equalTo("oid", bookID);
    Book book = (Book) query.findFirst();
    Boolean hidden = book == null ? Boolean.TRUE : book.isDeleted();
    realm.close();
    return hidden;
  }

  public final void reloadList() {
    Realm realm = Realm.getDefaultInstance();
    if (this.filterType.equals("highlights")) {
      ArrayList list = new ArrayList();
      RealmQuery query = realm.where(Highlight.class);
      query.equalTo("deleted", Boolean.FALSE);
      RealmResults result = query.findAll();
      if (sortField.equals("date")) {
        result = result.sort("dateCreated");
      } else if (sortField.equals("book")) {
        result = result.sort("bookID");
      }
      int i = 0;
      while (i < result.size()) {
        Highlight highlight = (Highlight) result.get(i);
        if (!isBookHidden(highlight.getBookId())) {
          list.add(highlight);
        }
        i++;
      }
      // Reset first because an earlier reload may have set it false; an empty result then gets one
      // blank Highlight so the list is never empty, and hasItems false records that the row holds
      // no data.
      hasItems = Boolean.TRUE;
      if (list.size() <= 0) {
        hasItems = Boolean.FALSE;
        list.add(new Highlight());
      }
      // The last adapter argument is 0 for highlights and 1 for notes.
      listView.setAdapter(
          new HighlightNoteAdapter(
              this,
              getActivity(),
              list,
              0
          )
      );
    } else if (this.filterType.equals("notes")) {
      ArrayList noteList = new ArrayList();
      RealmQuery noteQuery = realm.where(Note.class);
      noteQuery.equalTo("deleted", Boolean.FALSE);
      RealmResults result = noteQuery.findAll();
      if (sortField.equals("date")) {
        result = result.sort("dateCreated");
      } else if (sortField.equals("book")) {
        result = result.sort("bookID");
      }
      int j = 0;
      while (j < result.size()) {
        Note note = (Note) result.get(j);
        if (!isBookHidden(note.getBookId())) {
          noteList.add(note);
        }
        j++;
      }
      hasItems = Boolean.TRUE;
      if (noteList.size() <= 0) {
        hasItems = Boolean.FALSE;
        noteList.add(new Note());
      }
      listView.setAdapter(
          new HighlightNoteAdapter(
              this,
              getActivity(),
              noteList,
              1
          )
      );
    }
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle bundle
  ) {
    View inflated = inflater.inflate(R.layout.fragment_highlights, container, false);
    listView = (ListView) inflated.findViewById(R.id.notesHighlightsList);
    ((SegmentedGroup) inflated.findViewById(R.id.highlights_notes_sort)).setOnCheckedChangeListener(new SortModeListener(this));
    reloadList();

    return inflated;
  }
}
