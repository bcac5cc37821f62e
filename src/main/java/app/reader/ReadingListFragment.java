/*
 * Shows one of two lists, chosen by the mode kept in the fragment arguments: mode 0 lists all
 * badges, and any other mode lists books marked read later. The mode is restored in onCreate,
 * before onCreateView picks the layout. In mode 1 the read-later list is rebuilt on resume. An
 * empty list gets one blank item, and hasItems is set false so callers can tell that the single
 * row is a placeholder.
 */
package app.reader;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.tallenex.serialreader.R;

public final class ReadingListFragment extends Fragment {
    /**
     * Starts true, is reset to true at the start of each load, and becomes false only when a load
     * finds no rows.
     */
    public Boolean hasItems = true;
    public int mode;
    public ListView listView;

    /** The framework re-creates the fragment through this; the mode comes back in its arguments. */
    public ReadingListFragment() {
    }

    /**
     * The mode goes into the arguments as well as the field, so a re-created fragment gets it back
     * in onCreate.
     */
    public ReadingListFragment(int mode) {
        this.mode = mode;
        Bundle arguments = new Bundle();
        arguments.putInt("mode", mode);
        setArguments(arguments);
    }

    /**
     * Needs listView, which is set in onCreateView. Each call builds a new adapter instead of
     * updating the old one.
     */
    public final void reloadList() {
        Realm realm = Realm.getDefaultInstance();
        ArrayList rowList = new ArrayList<>();
        RealmQuery<Book> query = realm.where(Book.class);
        query.equalTo("readLater", Boolean.TRUE);
        RealmResults<Book> results = query.findAll();

        Book book;
        for (int i = 0; i < results.size(); i++) {
            book = results.get(i);
            rowList.add(book);
        }
        hasItems = true;

        // An empty query still gives one row, an empty Book, so the list is never blank.
        if (rowList.size()<=0){
            hasItems = false;
            rowList.add(new Book());
        }

        BookListAdapter listAdapter = new BookListAdapter(this, getActivity(), rowList, 0);

        listView.setAdapter(listAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The mode is read before super.onCreate is called, and both branches then call it in the
        // same way.
        mode = getArguments().getInt("mode");
        switch (mode){
            case 0:
                super.onCreate(savedInstanceState);
            break;
            default:
                super.onCreate(savedInstanceState);
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        switch (mode){
            case 0:
                View view = inflater.inflate(R.layout.fragment_badges, container, false);
                listView = (ListView) view.findViewById(R.id.badgesList);

                Realm realm = Realm.getDefaultInstance();
                ArrayList rowList = new ArrayList<>();
                RealmQuery<Badge> query = realm.where(Badge.class);
                RealmResults<Badge> results = query.findAll();

                Badge badge;
                for (int i = 0; i < results.size(); i++) {
                    badge = results.get(i);
                    rowList.add(badge);
                }
                hasItems = true;

                // The badge list uses the same placeholder rule with an empty Badge.
                if (rowList.size()<=0){
                    hasItems = false;
                    rowList.add(new Badge());
                }

                BookListAdapter listAdapter = new BookListAdapter(this, getActivity(), rowList);

                listView.setAdapter(listAdapter);

                return view;
            default:
                View readLaterView = inflater.inflate(R.layout.fragment_read_later, container, false);
                listView = (ListView) readLaterView.findViewById(R.id.readLaterList);

                reloadList();

                return readLaterView;
        }
    }

    @Override
    public void onResume() {
        // Only mode 1 reloads here. Mode 0 keeps the badge list built in onCreateView, and modes
        // above 1 show read-later books without refreshing on resume.
        switch (mode){
            case 1:
                super.onResume();

                reloadList();

                break;
            default:
                super.onResume();
                break;
        }
    }
}
