/*
 * Reads the search query from the starting intent, shows it as the title and sends one GET to the
 * search endpoint; one StoreSearchListener, which holds this activity, receives both the reply and
 * any failure. The Up arrow just finishes the screen.
 */
package org.tallenex.serialreader;

import android.app.SearchManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import app.network.VolleyQueue;
import app.reader.StoreSearchListener;

/**
 * Store search results for the query in the SearchManager.QUERY extra. StoreSearchListener lists
 * the results, then a "Request new serial" row.
 */
public class StoreSearchActivity extends AppCompatActivity {
    public String searchQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_search);
        searchQuery = getIntent().getStringExtra(SearchManager.QUERY);
        // A missing extra becomes an empty string, so the title and the q parameter are built from
        // "" rather than null.
        if (searchQuery == null) {
            searchQuery = "";
        }
        getSupportActionBar().setTitle(searchQuery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        StoreSearchListener listener = new StoreSearchListener(this);
        // Uri.encode escapes the query, so "war & peace" is sent as "war%20%26%20peace" and cannot
        // split into extra parameters.
        String url = "https://books.example/book/api/search/?q=" + Uri.encode(searchQuery);
        VolleyQueue.get(this).add(new JsonObjectRequest(Request.Method.GET, url, null, listener, listener));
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
