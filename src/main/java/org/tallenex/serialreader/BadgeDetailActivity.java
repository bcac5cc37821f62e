/*
 * Shows one reading badge on the book-header layout that the book pages also use. onCreate reads
 * the badge_id extra and finds the matching Badge in the default Realm. It fills the header with
 * the badge's name, a value-and-metric subtitle and its description, each in a bundled Quicksand
 * face. Header parts with no badge content are hidden. The cover is loaded by Picasso from a URL
 * built from the badge oid.
 */
package org.tallenex.serialreader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.images.CoverImages;
import app.reader.ImageTransform;
import app.reader.Badge;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import app.rows.ClickActions;

import io.realm.Realm;
import io.realm.RealmQuery;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class BadgeDetailActivity extends AppCompatActivity {

    /**
     * Set once in onCreate from the Realm query; every header step after the query reads it.
     */
    public Badge book;

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(org.tallenex.serialreader.R.layout.activity_badge_detail);

        Intent intent = getIntent();
        String oid = intent.getStringExtra("badge_id");
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Badge> query = realm.where(Badge.class);
        query.equalTo("oid", oid);
        // Everything below reads from book, so the launching intent must carry a badge_id whose
        // oid matches a stored Badge.
        book = query.findAll().first();

        // An empty action-bar title leaves the badge name to the header text view.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The three typefaces are created from assets each time the page opens: regular for the
        // subtitle, bold for the title and italic for the description.
        Typeface quicksandFontRegular = Typeface.createFromAsset(getAssets(), "fonts/quicksandregular.otf");
        Typeface quicksandFontBold = Typeface.createFromAsset(getAssets(), "fonts/quicksandbold.otf");
        Typeface quicksandFontItal = Typeface.createFromAsset(getAssets(), "fonts/quicksanditalic.otf");

        TextView bookHeaderTitle = findViewById(org.tallenex.serialreader.R.id.bookHeaderTitle);
        bookHeaderTitle.setText(book.getName());
        bookHeaderTitle.setTypeface(quicksandFontBold);

        // Masking keeps only the night bits of uiMode, so the switch compares against the
        // UI_MODE_NIGHT constants alone.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Only night mode gives light grey #cccccc; day, undefined and any other value give black.
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                bookHeaderTitle.setTextColor(Color.parseColor("#cccccc"));
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                bookHeaderTitle.setTextColor(Color.parseColor("#000000"));
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                bookHeaderTitle.setTextColor(Color.parseColor("#000000"));
                break;
            default:
                bookHeaderTitle.setTextColor(Color.parseColor("#000000"));
        }

        TextView bookHeaderSubtitle = findViewById(org.tallenex.serialreader.R.id.bookHeaderSubtitle);
        // The text is "<getValue()> <getMetric()> read", so the values "4" and "X" would show
        // as "4 X read".
        bookHeaderSubtitle.setText(book.getValue() + " " + book.getMetric() + " read");
        bookHeaderSubtitle.setTypeface(quicksandFontRegular);

        TextView bookHeaderYear = findViewById(org.tallenex.serialreader.R.id.bookHeaderYear);
        // The year and issue-count fields of the shared layout are set GONE, so they take no space
        // in the header.
        bookHeaderYear.setVisibility(View.GONE);

        TextView bookHeaderDescription = findViewById(org.tallenex.serialreader.R.id.bookHeaderDescription);
        bookHeaderDescription.setText(book.getDescription());
        bookHeaderDescription.setTypeface(quicksandFontItal);

        TextView bookHeaderIssueCount = findViewById(org.tallenex.serialreader.R.id.bookHeaderIssueCount);
        bookHeaderIssueCount.setVisibility(View.GONE);

        Button bookHeaderSubscribeButton = findViewById(org.tallenex.serialreader.R.id.bookHeaderSubscribeButton);
        // The subscribe button keeps its id but is relabelled "Share". Its click handling comes
        // from ClickActions with code 7.
        bookHeaderSubscribeButton.setText("Share");
        bookHeaderSubscribeButton.setOnClickListener(new ClickActions(7, this));

        Button bookHeaderReadLaterButton = findViewById(org.tallenex.serialreader.R.id.bookHeaderReadLaterButton);
        bookHeaderReadLaterButton.setVisibility(View.GONE);

        // The cover URL comes from CoverImages.toUrl on the badge oid, not from getCoverPath as on
        // the book pages.
        String imageUrl = CoverImages.toUrl(book.getOid());

        ImageView bookHeaderImage = findViewById(org.tallenex.serialreader.R.id.bookHeaderImage);

        // Picasso.with gives the instance for the application context, and ImageTransform(1) is
        // applied before the image is drawn into the header.
        RequestCreator request = Picasso.with(getApplicationContext()).load(imageUrl);
        request.transform(new ImageTransform(1));

        // With a null callback, nothing runs when the load succeeds or fails.
        request.into(bookHeaderImage, null);
    }

    /**
     * Home is consumed here by navigating up to the parent (MainActivity, set in the manifest). Every other item falls through to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
