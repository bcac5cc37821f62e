/*
 * Lists completed serials. onCreate queries the default Realm for books that are not read-later,
 * deleted, paused or subscribed. It keeps only the books whose sections all reach 0.96 completion
 * and copies them into an ArrayList that backs a BookListAdapter. List membership is decided once,
 * in onCreate, and the home arrow acts as back.
 */
package org.tallenex.serialreader;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import app.reader.Book;
import app.reader.BookListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Lists serials that count as completed: active, unsubscribed books whose every entry in
 * getSections scores at least 0.96.
 */
public class CompletedBooksActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(org.tallenex.serialreader.R.layout.activity_completed_books);

        this.getSupportActionBar().setTitle("Completed Serials");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Book> query = realm.where(Book.class);
        // The four equalTo calls are ANDed, so a book passes only when every one of these flags is
        // false.
        query.equalTo("readLater", false);
        query.equalTo("deleted", false);
        query.equalTo("paused", false);
        query.equalTo("subscribed", false);
        RealmResults<Book> serials = query.findAll();

        ListView listView = findViewById(org.tallenex.serialreader.R.id.completedBookListView);

        ArrayList<Book> books = new ArrayList<Book>();

        // A book with an empty getSections keeps isRead true and is listed. Scores of 0.97 and
        // 0.95 exclude the book, because 0.95 < 0.96.
        for (int i = 0; i < serials.size(); i++) {
            boolean isRead = true;
            Book currentBook = serials.get(i);

            // The loop stops at the first section below 0.96, and a score of exactly 0.96 counts
            // as read.
            for (int j = 0; j < currentBook.getSections().size(); j++) {
                if (currentBook.getSections().get(j).getPercentageCompleted() < 0.96) { isRead = false; break; }
            }

            if (isRead) {
                books.add(serials.get(i));
            }
        }

        final BookListAdapter adapter = new BookListAdapter(this, this.getApplicationContext(), books);
        listView.setAdapter(adapter);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Home acts as the back button and returns to the screen that opened this one.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
