package app.reader;

import android.widget.RadioGroup;

import org.tallenex.serialreader.R;

/**
 * The Highlights / Notes sort switch: "By Date" sorts by dateCreated, "By Book" by book id.
 */
public final class SortModeListener implements RadioGroup.OnCheckedChangeListener {
    public final HighlightsNotesFragment host;

    public SortModeListener(HighlightsNotesFragment host) {
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.highlights_sort_book) {
            host.sortField = "book";
        } else {
            host.sortField = "date";
        }
        host.reloadList();
    }
}
