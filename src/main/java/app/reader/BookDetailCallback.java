/*
 * Turns the book detail server response into the activity's row list and shows it, or hides the
 * loading indicator and shows a toast when the request fails. Volley calls onResponse on success
 * and onErrorResponse on failure. On success, each row is a JSONObject whose "rowCategory" tells
 * the adapter how to draw it: "bookInfo", "header", "genericRow" or "bookRow". The series name,
 * series id and series books are also stored on the activity. When "status" is not "ok", the
 * method changes nothing, so the list and the loading indicator stay as they were.
 */
package app.reader;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.StoreBookDetail;

/**
 * Builds the row list for the store detail screen from the server response. On a failed request
 * the loading indicator is hidden and an error toast is shown.
 */
public final class BookDetailCallback implements Response.Listener, Response.ErrorListener {
    /**
     * The detail screen activity. This callback writes its rows, seriesTitle, seriesId and
     * seriesBooks fields and finds its views.
     */
    public final StoreBookDetail detail;

    public BookDetailCallback(StoreBookDetail activity) {
        this.detail = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        detail.findViewById(org.tallenex.serialreader.R.id.bookDetailLoading).setVisibility(View.GONE);
        Toast.makeText(detail, "Error occurred, please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResponse(Object response) {
        StoreBookDetail detail = this.detail;
        // The request must deliver a JSONObject. Any other type fails this cast with a
        // ClassCastException, which the catch below does not handle.
        JSONObject json = (JSONObject)response;
        try {
            // Rows are built only when "status" is "ok". A JSONException part way through leaves books
            // partly filled and the list without an adapter.
            if (json.get("status").toString().equals("ok")) {
                detail.rows = new ArrayList<>();
                // The first row is always the book info placeholder, so adapter position 0 is the
                // book info row whenever the status is ok.
                detail.rows.add(new JSONObject("{\"rowCategory\": \"bookInfo\"}"));
                if (json.has("series")) {
                    JSONObject series = json.getJSONObject("series");
                    Boolean hasSeries = series.getBoolean("has_series");
                    if (hasSeries.booleanValue()) {
                        detail.seriesTitle = series.getString("series_name");
                        detail.seriesId = series.getString("series_id");
                        // The series list is replaced with a fresh array on each
                        // response. Every series book is tagged seriesList=true before being
                        // stored.
                        detail.seriesBooks = new JSONArray();
                        JSONArray books = series.getJSONArray("books");
                        for (int i = 0; i < books.length(); ++i) {
                            JSONObject book = books.getJSONObject(i);
                            book.put("seriesList", true);
                            detail.seriesBooks.put(book);
                        }
                        String numBooks = series.getString("series_book_count");
                        String bookOrder = series.getString("book_order");
                        // JSONObject.quote escapes the text before it is spliced into JSON source.
                        // A series named Tom "Jr" Books therefore still parses, as the title
                        // Series: Tom "Jr" Books.
                        detail.rows.add(new JSONObject("{\"rowCategory\": \"header\", \"title\": " + JSONObject.quote("Series: " + detail.seriesTitle) + "}"));
                        // The order and count go into the text unquoted. For example, book_order
                        // "2" and series_book_count "5" give the title "Book 2 of 5. View series".
                        JSONObject seriesBook = new JSONObject("{\"title\": \"Book " + bookOrder + " of " + numBooks + ". View series\"}");
                        seriesBook.put("rowCategory", "genericRow");
                        detail.rows.add(seriesBook);
                    }
                }
                // The double negation reduces to: the response has "author" and that array is not
                // empty. The header names the author from the intent's "author" extra, not from
                // the response.
                if (!(!json.has("author") || json.getJSONArray("author").length() <= 0)) {
                    detail.rows.add(new JSONObject("{\"rowCategory\": \"header\", \"title\": " + JSONObject.quote("Also by " + detail.bookIntent.getStringExtra("author")) + "}"));
                    JSONArray authorBooks = json.getJSONArray("author");
                    for (int i = 0; i < authorBooks.length(); ++i) {
                        // Only indexes 0 to 14 become rows. With 20 author books, 15 rows are
                        // added; the loop still walks all 20 but skips the rest.
                        if (i >= 15) continue;
                        JSONObject book = (JSONObject)authorBooks.get(i);
                        // The response's own objects are tagged and added, so the rows share them
                        // with the parsed JSON rather than holding copies.
                        book.put("rowCategory", "bookRow");
                        detail.rows.add(book);
                    }
                }
                // The "similar" section follows the same rules as the author section: it appears
                // only when present and non-empty, and it is capped at 15 rows.
                if (!(!json.has("similar") || json.getJSONArray("similar").length() <= 0)) {
                    detail.rows.add(new JSONObject("{\"rowCategory\": \"header\", \"title\": \"You also may like\"}"));
                    JSONArray authorBooks = json.getJSONArray("similar");
                    for (int i = 0; i < authorBooks.length(); ++i) {
                        if (i >= 15) continue;
                        JSONObject book = (JSONObject)authorBooks.get(i);
                        book.put("rowCategory", "bookRow");
                        detail.rows.add(book);
                    }
                }
                BookListAdapter adapter = new BookListAdapter(detail, detail.getApplicationContext(), org.tallenex.serialreader.R.layout.book_row, detail.rows, 4);
                ListView listView = (ListView)detail.findViewById(org.tallenex.serialreader.R.id.bookDetailList);
                listView.setAdapter(adapter);
                ProgressBar progressBar = (ProgressBar)detail.findViewById(org.tallenex.serialreader.R.id.bookDetailLoading);
                // The loading bar is hidden only after the list has its adapter.
                progressBar.setVisibility(View.GONE);
                return;
            }
        }
        catch (JSONException e) {
            // The exception is only logged. The loading indicator is hidden only on the success
            // path above, so it stays visible after a parse failure.
            e.printStackTrace();
        }
    }
}
