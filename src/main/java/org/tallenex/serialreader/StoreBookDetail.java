package org.tallenex.serialreader;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.network.VolleyQueue;
import app.reader.BookDetailCallback;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A store book's page. Its starters pass the book as String extras (title, author, _id,
 * description, year, section_count); the page asks the server for the book's series, other books
 * by the author and similar books, and BookDetailCallback builds the rows.
 */
public class StoreBookDetail extends AppCompatActivity {
    /** The starting intent: the book's extras, read by the header row and the buttons. */
    public Intent bookIntent;
    /** The rows of the page. */
    public ArrayList rows;
    /** The book's series: its id, its name and its books. */
    public String seriesId;
    public String seriesTitle;
    public JSONArray seriesBooks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_book_detail);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bookIntent = getIntent();

        String url = "https://books.example/book/api/" + bookIntent.getStringExtra("_id") + "/detail/";
        BookDetailCallback callback = new BookDetailCallback(this);
        VolleyQueue.get(this).add(new JsonObjectRequest(Request.Method.GET, url, null, callback, callback));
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
