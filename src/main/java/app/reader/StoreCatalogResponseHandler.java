/*
 * Turns the store catalog reply into lists on the StoreCategoryList screen. Book, author and genre
 * entries refer to books by id, and each id is resolved through the book_map object, so that map
 * is stored before the three loops run. Once every list is filled, the screen shows the books,
 * reveals the category tabs with a selection listener and hides the loading bar. A status other
 * than "ok", a parse failure or a network error leaves the loading bar showing.
 */
package app.reader;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.StoreCategoryList;

/**
 * Fills the store list from the catalog reply. Books go to books, authors to authorList and
 * genres to genreList.
 */
public final class StoreCatalogResponseHandler implements Response.Listener, Response.ErrorListener {
    public final StoreCategoryList storeList;

    public StoreCatalogResponseHandler(StoreCategoryList storeList) {
        this.storeList = storeList;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject data = (JSONObject) response;
        StoreCategoryList storeList = this.storeList;

        try {
            if (data.get("status").toString().equals("ok")) {
                storeList.bookMap = data.getJSONObject("book_map");

                JSONArray books = data.getJSONArray("books");
                for (int i = 0; i < books.length(); ++i) {
                    String bookId = books.getString(i);
                    // An id missing from book_map throws here, and the outer catch ends the whole
                    // parse. The books added so far are kept, and the loading bar stays visible.
                    JSONObject book = storeList.bookMap.getJSONObject(bookId);
                    storeList.books.add(book);
                }

                JSONArray authors = data.getJSONArray("authors");
                for (int i = 0; i < authors.length(); ++i) {
                    JSONObject author = authors.getJSONObject(i);
                    JSONArray authorBookIds = author.getJSONArray("book_ids");
                    Log.e("author_book_ids", "" + authorBookIds);
                    ArrayList<JSONObject> authorBooks = new ArrayList<JSONObject>();
                    for (int n = 0; n < authorBookIds.length(); ++n) {
                        String bookId = authorBookIds.getString(n);
                        // Unlike the top-level book list, an author or genre id missing from
                        // book_map is skipped on its own, and the rest of that entry still loads.
                        try {
                            authorBooks.add(storeList.bookMap.getJSONObject(bookId));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The list of resolved book objects is stored under "books" next to the raw
                    // "book_ids", and "type" marks the entry as an author.
                    author.put("books", authorBooks);
                    author.put("type", "author");
                    storeList.authorList.add(author);
                }

                JSONArray genres = data.getJSONArray("genres");
                for (int i = 0; i < genres.length(); ++i) {
                    JSONObject genre = genres.getJSONObject(i);
                    JSONArray genreBookIds = genre.getJSONArray("book_ids");
                    ArrayList<JSONObject> genreBooks = new ArrayList<>();
                    for (int n = 0; n < genreBookIds.length(); ++n) {
                        String bookId = genreBookIds.getString(n);
                        try {
                            genreBooks.add(storeList.bookMap.getJSONObject(bookId));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    genre.put("books", genreBooks);
                    // The "type" tag tells genre entries apart from author entries, which are
                    // otherwise the same kind of JSONObject.
                    genre.put("type", "genre");
                    storeList.genreList.add(genre);
                }
                storeList.showBooks();

                TabLayout layout = (TabLayout) storeList.findViewById(R.id.allBooksTabs);
                layout.setVisibility(View.VISIBLE);
                // Tabs are revealed and listened to only after all three lists are filled, so no
                // tab is shown while the lists are still being built.
                layout.addOnTabSelectedListener(new TabSelectionListener(1, this));

                ProgressBar loading = storeList.findViewById(R.id.bookCategoryLoading);
                loading.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request is ignored: no list is filled and the loading bar stays visible.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {}
}
