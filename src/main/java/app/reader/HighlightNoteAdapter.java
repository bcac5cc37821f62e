/*
 * ArrayAdapter that renders each list row for HighlightsNotesFragment, branching in getView on
 * mode: 0 renders Highlight items and every other value renders Note items. Both branches read
 * host.hasItems to choose between the shared note/highlight cell and an empty-state countdown_row.
 * They fill titles, issue numbers and text with Quicksand typefaces and day-mode colours from
 * BookSyncHelper, and attach click and long-click listeners built with this adapter. The list
 * items must match the mode, since each branch casts getItem(position) to its own type.
 */
package app.reader;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.tallenex.serialreader.R;
import app.book.sync.BookSyncHelper;

/**
 * Lists highlights or notes for HighlightsNotesFragment. Mode 1 shows Note rows, and any
 * other mode shows Highlight objects. When host.hasItems is false, each row shows an
 * empty-state message instead.
 */
public final class HighlightNoteAdapter extends ArrayAdapter
{
    /**
     * 0 selects the highlight branch in getView and any other value the note branch; the field is
     * not final, so it can be changed after construction.
     */
    public int                           mode;
    public final HighlightsNotesFragment host;

    public HighlightNoteAdapter(final HighlightsNotesFragment host, Activity context, ArrayList items, int mode)
    {
        // Only 1 stays 1; any other value, such as 2 or -1, becomes 0, so this constructor yields
        // only the note mode (1) or the highlight mode (0).
        this(host, context, items, mode == 1 ? 1 : 0, 0);
    }

    // The last parameter only tells this constructor apart from the one above.
    public HighlightNoteAdapter(final HighlightsNotesFragment host, Activity context, ArrayList items, int mode, int unused)
    {
        // The layout given to the superclass is not used by getView below, which inflates its own
        // layouts.
        super(context, R.layout.note_highlight_list_cell, items);
        this.mode = mode;

        this.host = host;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        switch (mode)
        {
            default:
            {
                final Note note = (Note)getItem(position);

                View v = convertView;

                // A recycled view is reused as is; the choice between the cell and the empty row
                // happens only when a new view is inflated.
                if (v == null)
                {
                    LayoutInflater vi = LayoutInflater.from(getContext());
                    if (host.hasItems)
                    {
                        v = vi.inflate(R.layout.note_highlight_list_cell, null);
                    }
                    else
                    {
                        v = vi.inflate(R.layout.countdown_row, null);
                    }
                }

                // Both typefaces are loaded from the host activity's assets on every call, so host
                // must be attached to an activity when rows are drawn.
                Typeface regular =
                        Typeface.createFromAsset(host.getActivity().getAssets(), "fonts/quicksandregular.otf");
                Typeface bold = Typeface.createFromAsset(host.getActivity().getAssets(), "fonts/quicksandbold.otf");

                if (host.hasItems)
                {
                    TextView noteBookTitle = (TextView)v.findViewById(R.id.noteBookTitle);
                    TextView noteBookIssue = (TextView)v.findViewById(R.id.noteBookIssue);
                    TextView noteText = (TextView)v.findViewById(R.id.noteText);
                    TextView noteUserText = (TextView)v.findViewById(R.id.noteUserText);

                    noteBookTitle.setTypeface(bold);
                    noteUserText.setTypeface(bold);
                    noteBookIssue.setTypeface(regular);
                    noteText.setTypeface(regular);

                    // getBook() is dereferenced without a null check here, so each Note shown must
                    // have a book; the highlight branch guards this case.
                    noteBookTitle.setText(note.getBook().getTitle());
                    // The section number is shown as the issue number, so 3 reads "Issue #3".
                    noteBookIssue.setText("Issue #" + note.getSectionNumber());
                    noteText.setText(note.getText());
                    noteUserText.setText(note.getNoteText());

                    noteBookTitle
                            .setTextColor(BookSyncHelper.getDayModeTextColor(host.getActivity()));
                    noteText.setTextColor(BookSyncHelper.getDayModeTextColor(host.getActivity()));
                    noteUserText.setTextColor(BookSyncHelper.getDayModeTextColor(host.getActivity()));

                    v.setOnClickListener(null);
                    // RowClickListener gets code 4 and the note itself; the highlight branch
                    // passes 3 with the highlight.
                    v.setOnClickListener(new RowClickListener(this, 4, note));
                    // The long-click handler gets the row position, not the note, so it finds the
                    // note again from the adapter by that position.
                    v.setOnLongClickListener(new NoteLongClickListener(this, position));
                }
                else
                {
                    TextView t = (TextView)v.findViewById(R.id.countdownText);
                    // The leading newline puts a blank line above the message in the empty-state
                    // row.
                    t.setText("\nNo notes found.");
                    t.setTypeface(regular);
                    t.setTextColor(BookSyncHelper.getDayModeTextColor(host.getActivity()));
                    t.setAlpha(0.8f);
                }

                return v;
            }

            case 0:
            {
                final Highlight highlight = (Highlight)getItem(position);

                View v = convertView;

                if (v == null)
                {
                    LayoutInflater vi = LayoutInflater.from(getContext());
                    if (host.hasItems)
                    {
                        v = vi.inflate(R.layout.note_highlight_list_cell, null);
                    }
                    else
                    {
                        v = vi.inflate(R.layout.countdown_row, null);
                    }
                }

                Typeface regular =
                        Typeface.createFromAsset(host.getActivity().getAssets(), "fonts/quicksandregular.otf");
                Typeface bold = Typeface.createFromAsset(host.getActivity().getAssets(), "fonts/quicksandbold.otf");

                if (host.hasItems)
                {
                    // The shared cell has a user-note field that highlights do not use, so it is
                    // hidden with GONE to take no space.
                    v.findViewById(R.id.noteUserText).setVisibility(View.GONE);
                    TextView noteBookTitle = (TextView)v.findViewById(R.id.noteBookTitle);
                    TextView noteBookIssue = (TextView)v.findViewById(R.id.noteBookIssue);
                    TextView noteText = (TextView)v.findViewById(R.id.noteText);

                    noteBookTitle.setTypeface(bold);
                    noteBookIssue.setTypeface(regular);
                    noteText.setTypeface(regular);

                    // A highlight with no book gets an empty title instead of failing.
                    noteBookTitle.setText(highlight.getBook() != null ? highlight.getBook().getTitle() : "");
                    noteBookIssue.setText("Issue #" + highlight.getSectionNumber());
                    noteText.setText(highlight.getText());

                    noteBookTitle
                            .setTextColor(BookSyncHelper.getDayModeTextColor(host.getActivity()));
                    noteText.setTextColor(BookSyncHelper.getDayModeTextColor(host.getActivity()));

                    v.setOnClickListener(null);
                    v.setOnClickListener(new RowClickListener(this, 3, highlight));
                    // Unlike the note branch, the long-click handler holds the highlight object
                    // directly, with mode 0.
                    v.setOnLongClickListener(new ItemLongClickListener(this, highlight, 0));
                }
                else
                {
                    TextView t = (TextView)v.findViewById(R.id.countdownText);
                    t.setText("\nNo highlights found.");
                    t.setTypeface(regular);
                    t.setTextColor(BookSyncHelper.getDayModeTextColor(host.getActivity()));
                    t.setAlpha(0.8f);
                }

                return v;
            }
        }
    }
}
