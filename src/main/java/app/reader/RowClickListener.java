package app.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.rows.ScreenRowAdapter;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.tallenex.serialreader.AddUserBookActivity;
import org.tallenex.serialreader.BadgeDetailActivity;
import org.tallenex.serialreader.ReadLaterDetailsActivity;
import org.tallenex.serialreader.ReadingRootActivity;
import org.tallenex.serialreader.StoreActivity;
import org.tallenex.serialreader.StoreCategoryList;

/**
 * Row clicks of several lists, by kind: 2 a badge (its page), 3 a highlight and 4 a note (the
 * reader at their issue), 5 a read-later book (its page), 6 the hour picker's Cancel (closes the
 * dialog), 7 a store list row (Add Your Book, or the category list of its books) and 8 a genre or
 * author of the category list (the category list of its books).
 */
public final class RowClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;
    public final Object item;

    public RowClickListener(Object owner, int kind, Object item) {
        this.owner = owner;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2: {
                Activity activity = ((ReadingListFragment) ((BookListAdapter) owner).host).getActivity();
                Intent intent = new Intent(activity, BadgeDetailActivity.class);
                intent.putExtra("badge_id", ((Badge) item).getOid());
                activity.startActivity(intent);
                break;
            }
            case 3: {
                Highlight highlight = (Highlight) item;
                openReader(((HighlightNoteAdapter) owner).host.getActivity(), highlight.getBookId(), highlight.getSectionNumber());
                break;
            }
            case 4: {
                Note note = (Note) item;
                openReader(((HighlightNoteAdapter) owner).host.getActivity(), note.getBookId(), note.getSectionNumber());
                break;
            }
            case 5: {
                Activity activity = ((ReadingListFragment) ((BookListAdapter) owner).host).getActivity();
                Intent intent = new Intent(activity, ReadLaterDetailsActivity.class);
                intent.putExtra("book_oid", ((Book) item).getOid());
                activity.startActivity(intent);
                break;
            }
            case 6:
                ((Dialog) item).dismiss();
                break;
            case 7: {
                Activity activity = (Activity) ((ScreenRowAdapter) owner).host;
                JSONObject row = (JSONObject) item;
                if (row.optString("_id").equals("add_book")) {
                    activity.startActivity(new Intent(activity, AddUserBookActivity.class));
                } else if (row.optString("categoryType").equals("collection")) {
                    // A collection's "View more" row: rowNumber indexes the store's collections.
                    JSONObject collection = (JSONObject) ((StoreActivity) activity).collectionList.get(row.optInt("rowNumber"));
                    openCategory(activity, collection.optString("title"), collection);
                } else {
                    openCategory(activity, row.optString("title"), row);
                }
                break;
            }
            default: {
                Activity activity = (StoreCategoryList) ((BookListAdapter) owner).host;
                JSONObject entry = (JSONObject) item;
                String title = entry.optString("type").equals("genre") ? entry.optString("name") : entry.optString("author_sorted");
                openCategory(activity, title, entry);
                break;
            }
        }
    }

    /** The reader at an issue of a stored serial. */
    private static void openReader(Activity activity, String bookId, int issueNumber) {
        Intent intent = new Intent(activity, ReadingRootActivity.class);
        intent.putExtra("book_oid", bookId);
        intent.putExtra("target_section", issueNumber);
        activity.startActivity(intent);
    }

    /** The category list of a row's books, passed as JSON text, as the other store rows do. */
    private static void openCategory(Activity activity, String title, JSONObject row) {
        Object books = row.opt("books");
        JSONArray booksArray = books instanceof JSONArray ? (JSONArray) books
                : new JSONArray(books instanceof Collection ? (Collection) books : new java.util.ArrayList());
        Intent intent = new Intent(activity, StoreCategoryList.class);
        intent.putExtra("title", title);
        intent.putExtra("_id", row.optString("_id"));
        intent.putExtra("BooksArray", booksArray.toString());
        activity.startActivity(intent);
    }
}
