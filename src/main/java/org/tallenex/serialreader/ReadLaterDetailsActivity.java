/*
 * Shows the detail page of one book saved for later. onCreate finds the Book whose oid matches the
 * book_oid extra in the default Realm and keeps that Realm open in a field. It fills the shared
 * book-header layout with title, author, year, description and an issue count, each in a Quicksand
 * face. The cover comes from CoverImages.getCoverPath through Picasso, the read-later button is
 * hidden, and the Realm is closed in onDestroy.
 */
package org.tallenex.serialreader;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.reader.Book;
import app.images.CoverImages;
import app.reader.ImageTransform;

import androidx.appcompat.app.AppCompatActivity;
import app.rows.ClickActions;

import io.realm.Realm;
import io.realm.RealmQuery;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ReadLaterDetailsActivity extends AppCompatActivity {

    /**
     * A live Realm object, usable only while realm is open.
     */
    public Book book;
    /** The instance book was read through, closed when the page goes. */
    private Realm realm;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_later_details);

        Intent intent = getIntent();
        String oid = intent.getStringExtra("book_oid");
        realm = Realm.getDefaultInstance();
        RealmQuery<Book> query = realm.where(Book.class);
        query.equalTo("oid", oid);
        // findFirst gives null when no book has that oid, so the intent must carry a stored book's
        // oid or the header calls below fail.
        book = query.findFirst();

        this.getSupportActionBar().setTitle("Read Later");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Typeface quicksandFontRegular = Typeface.createFromAsset(getAssets(), "fonts/quicksandregular.otf");
        Typeface quicksandFontBold = Typeface.createFromAsset(getAssets(), "fonts/quicksandbold.otf");
        Typeface quicksandFontItal = Typeface.createFromAsset(getAssets(), "fonts/quicksanditalic.otf");

        TextView bookHeaderTitle = findViewById(R.id.bookHeaderTitle);
        bookHeaderTitle.setText(book.getTitle());
        bookHeaderTitle.setTypeface(quicksandFontBold);

        TextView bookHeaderSubtitle = findViewById(R.id.bookHeaderSubtitle);
        bookHeaderSubtitle.setText(book.getAuthor());
        bookHeaderSubtitle.setTypeface(quicksandFontRegular);

        TextView bookHeaderYear = findViewById(R.id.bookHeaderYear);
        // The year slot shows getYear(), not getOid().
        bookHeaderYear.setText(book.getYear());
        bookHeaderYear.setTypeface(quicksandFontItal);

        TextView bookHeaderDescription = findViewById(R.id.bookHeaderDescription);
        bookHeaderDescription.setText(book.getDescription());
        bookHeaderDescription.setTypeface(quicksandFontItal);

        TextView bookHeaderIssueCount = findViewById(R.id.bookHeaderIssueCount);
        // A section count of 12 is shown as "12 issues".
        bookHeaderIssueCount.setText((String.valueOf(book.getSectionCount()) + " issues"));
        bookHeaderIssueCount.setTypeface(quicksandFontBold);

        // The image URL is built from getOid() and isAccessible(), with the same helper
        // IntroActivity calls with false.
        String imageUrl = CoverImages.getCoverPath(book.getOid(), book.isAccessible());

        ImageView bookHeaderImage = findViewById(R.id.bookHeaderImage);
        RequestCreator request = Picasso.with(getApplicationContext()).load(imageUrl);

        // ImageTransform(1) is applied before drawing, and the null callback below means nothing
        // runs on load success or failure.
        request.transform(new ImageTransform(1));

        request.into(bookHeaderImage, null);

        Button bookHeaderReadLaterButton = findViewById(R.id.bookHeaderReadLaterButton);
        bookHeaderReadLaterButton.setVisibility(View.GONE);
        bookHeaderReadLaterButton.setText("Start reading \u2192");
        bookHeaderReadLaterButton.setTextColor(Color.parseColor("#27ae60"));

        Button bookHeaderSubscribeButton = findViewById(R.id.bookHeaderSubscribeButton);
        // The subscribe button keeps its layout label. Its click handling comes from ClickActions with
        // code 11.
        bookHeaderSubscribeButton.setOnClickListener(new ClickActions(11, this));
    }

    @Override
    protected void onDestroy() {
        // Closing here, not earlier, keeps book valid for the page's whole life, since Realm
        // objects cannot be read after their instance closes.
        realm.close();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Home acts as back, returning to whatever screen started this one rather than to a
            // fixed parent.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
