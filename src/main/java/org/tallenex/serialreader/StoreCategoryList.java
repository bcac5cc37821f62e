package org.tallenex.serialreader;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import app.network.VolleyQueue;
import app.reader.BookRowAdapter;
import app.reader.StoreCatalogResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store list: the books of a genre, collection or series, passed as the "BooksArray" extra.
 * The store's "View All" row (_id "view_all") asks for the whole catalog instead, which
 * StoreCatalogResponseHandler shows with tabs for books, authors and genres.
 */
public class StoreCategoryList extends AppCompatActivity {
    /** The catalog's books by id. */
    public JSONObject bookMap;
    public ArrayList<JSONObject> books = new ArrayList<>();
    /** The catalog's authors, each with its books. */
    public ArrayList<JSONObject> authorList = new ArrayList<>();
    /** The catalog's genres, each with its books. */
    public ArrayList<JSONObject> genreList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_category_list);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String booksArray = getIntent().getStringExtra("BooksArray");
        try {
            JSONArray passed = new JSONArray(booksArray == null ? "[]" : booksArray);
            for (int i = 0; i < passed.length(); i++) {
                books.add(passed.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("view_all".equals(getIntent().getStringExtra("_id"))) {
            StoreCatalogResponseHandler handler = new StoreCatalogResponseHandler(this);
            VolleyQueue.get(this).add(new JsonObjectRequest(Request.Method.GET,
                    "https://books.example/book/api/store/all/", null, handler, handler));
        } else {
            showBooks();
            findViewById(R.id.bookCategoryLoading).setVisibility(View.GONE);
        }
    }

    /** Lists the books; a tap opens the book's store page. */
    public void showBooks() {
        ListView list = findViewById(R.id.categoryListView);
        list.setAdapter(new BookRowAdapter(getApplicationContext(), books, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
