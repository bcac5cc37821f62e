package org.tallenex.serialreader;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import app.network.VolleyQueue;
import app.ui.input.CallbackDispatcher;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store's front page. It asks the server for the catalog; CallbackDispatcher (kind 0) builds
 * the rows into a ScreenRowAdapter (mode 3) over storeOverallList, hides storeLoading and follows
 * a deep link once. Extras: org.example.serialreader.STORE_SHOULD_HIDE_BACK hides the Up arrow;
 * deeplink_book or deeplink_collection (an id, an extra or the query of a store link) opens that
 * book or collection when the page loads.
 */
public class StoreActivity extends AppCompatActivity {
    /** The row kinds of the page, the values of its ScreenRowAdapter's viewTypes. */
    public Integer viewTypeHeader = 0;
    public Integer viewTypeList = 1;
    public Integer viewTypeBook = 2;
    public Integer viewTypeGrid = 3;
    public Integer viewTypeFeatured = 4;
    public Typeface font;
    public Typeface titleFont;
    /** The genres (the grid), the first primary section's books (the carousel), the other list rows and the collections. */
    public ArrayList genreList = new ArrayList();
    public ArrayList featuredBooks = new ArrayList();
    public ArrayList listRows = new ArrayList();
    public ArrayList collectionList = new ArrayList();
    public boolean hasDeeplink;
    public String deeplinkCategory = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        font = Typeface.createFromAsset(getAssets(), "fonts/quicksandregular.otf");
        titleFont = Typeface.createFromAsset(getAssets(), "fonts/quicksandbold.otf");
        Intent intent = getIntent();
        for (String key : new String[]{"deeplink_book", "deeplink_collection"}) {
            if (intent.getData() != null && intent.getStringExtra(key) == null) {
                intent.putExtra(key, intent.getData().getQueryParameter(key));
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(!intent.getBooleanExtra("org.example.serialreader.STORE_SHOULD_HIDE_BACK", false));

        String url = "https://books.example/book/api/store/";
        if (intent.getStringExtra("deeplink_book") != null) {
            hasDeeplink = true;
            deeplinkCategory = "book";
            url += "?deeplink_book=" + intent.getStringExtra("deeplink_book");
        } else if (intent.getStringExtra("deeplink_collection") != null) {
            hasDeeplink = true;
            deeplinkCategory = "collection";
            url += "?deeplink_collection=" + intent.getStringExtra("deeplink_collection");
        }
        VolleyQueue.get(this).add(new JsonObjectRequest(Request.Method.GET, url, null, new CallbackDispatcher(0, this), null));
    }

    /** A store book's page, given the book's JSON. */
    public void openBookDetail(JSONObject book) {
        Intent intent = new Intent(this, StoreBookDetail.class);
        intent.putExtra("title", book.optString("title"));
        intent.putExtra("author", book.optString("author"));
        intent.putExtra("_id", book.optString("_id"));
        intent.putExtra("description", book.optString("description"));
        intent.putExtra("year", book.optString("year"));
        intent.putExtra("section_count", book.optString("section_count"));
        startActivity(intent);
    }

    /** The category list of a collection, given its JSON (title, _id and its books). */
    public void openCategoryList(JSONObject collection) {
        Intent intent = new Intent(this, StoreCategoryList.class);
        intent.putExtra("title", collection.optString("title"));
        intent.putExtra("_id", collection.optString("_id"));
        JSONArray books = collection.optJSONArray("books");
        intent.putExtra("BooksArray", (books != null ? books : new JSONArray()).toString());
        startActivity(intent);
    }

    /** The search box in the action bar: a submitted query opens StoreSearchActivity. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView search = new SearchView(this);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                startActivity(new Intent(StoreActivity.this, StoreSearchActivity.class).putExtra(SearchManager.QUERY, query));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                return false;
            }
        });
        menu.add(Menu.NONE, R.id.storeSearch, Menu.NONE, "Search").setActionView(search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        return true;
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
