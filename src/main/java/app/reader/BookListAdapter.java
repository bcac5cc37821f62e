/*
 * Builds the row views for several list screens from one ArrayAdapter. The int viewType, fixed at
 * construction, picks both the row layout and how each item is read in getView: items are cast to
 * Badge, Book or JSONObject. host is cast to the screen that matches viewType
 * (ReadingListFragment, CompletedBooksActivity, StoreActivity, StoreBookDetail or
 * StoreCategoryList) to reach its assets, resources, fonts and intent extras, so the list
 * contents, host type and viewType must agree or the casts fail. Covers are fetched with Picasso
 * from URLs built by CoverImages, and clicks go to listener objects that receive this adapter plus
 * a numeric code. The store detail branch also queries the local Realm database to decide which
 * buttons to show.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.book.sync.BookSyncHelper;
import io.realm.Realm;
import io.realm.RealmQuery;
import app.images.CoverImages;
import app.rows.ClickActions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.CompletedBooksActivity;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.StoreActivity;
import org.tallenex.serialreader.StoreBookDetail;
import org.tallenex.serialreader.StoreCategoryList;

/** Adapter behind several book and store lists;
 *  viewType picks the row layout in getView **/

public final class BookListAdapter extends ArrayAdapter {
    /**
     * Public and mutable, and read on every getView, getViewTypeCount and getItemViewType call;
     * any value that is not 0 to 4 is drawn by the default branch of getView as a store category
     * row.
     */
    public int viewType;
    /**
     * Kept as Object and cast in each getView branch to the type that branch expects, so a host of
     * the wrong type throws ClassCastException on the first row bound.
     */
    public final Object host;
    // value = 0 for the badge list (ReadingListFragment)
    // value = 1 for CompletedBooks presenter
    // value = 2 for Read Later presenter (ReadingListFragment)
    // value = 3 for the store genre grid (StoreActivity)
    // value = 4 for the store book detail presenter (StoreBookDetail)
    // value = 5 for the store category list (StoreCategoryList)




    // Shared constructor; type is the viewType
    public BookListAdapter(Object host, Context context, int resource, List objects, int type) {
        // ArrayAdapter keeps the list and serves getItem and getCount from it; the resource id is
        // passed only to super, because every getView branch inflates its own layout.
        super(context, resource, objects);
        viewType = type;
        this.host = host;
    }



    // method for the Completed Books layout
    public BookListAdapter(CompletedBooksActivity activity, Context context, ArrayList objects) {
        // Each convenience constructor passes book_row and a fixed viewType (1 here, then 5, 0 and
        // 2); viewTypes 3 and 4 can only be set through the shared constructor.
        this(activity, context, R.layout.book_row, objects, 1);
    }



    // method for the Store Category List layout
    public BookListAdapter(StoreCategoryList activity, StoreCategoryList context, ArrayList objects) {
        this(activity, context, R.layout.book_row, objects, 5);
    }



    // method for the badge row layout
    public BookListAdapter(ReadingListFragment host, Activity context, ArrayList objects) {
        this(host, context, R.layout.book_row, objects, 0);
    }



    // method for the secondary Read Later row layout
    public BookListAdapter(ReadingListFragment host, Activity context, ArrayList objects, int index) {
        // Told apart from the badge constructor only by the extra int, and it fixes viewType 2.
        this(host, context, R.layout.book_row, objects, 2);
    }



    @Override
    public int getViewTypeCount() {
        // Every viewType except 5 keeps ArrayAdapter's row-type count; the category list reports a
        // single row type.
        switch (viewType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            default:
                return super.getViewTypeCount();
            case 5:
                return 1;
        }
    }



    @Override
    public int getItemViewType(int position) {
        // Only viewType 5 replaces the per-row type, and it returns the same value for every
        // position, so all category rows share one recycling pool.
        switch (viewType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            default:
                return super.getItemViewType(position);
            case 5:
                return 1;
        }
    }






    // Builds the row for the current viewType
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each case returns from inside its own block, so none falls through. case 4 is written
        // after default but is still matched by its value, because a switch picks the matching
        // label regardless of order.
        switch(viewType) {
            case 0: // Badge List View
            {

                // Items in this list must be badges (Badge objects).
                final Badge b = (Badge)getItem(position);
                LayoutInflater mInflater;

                // A view is inflated only when ListView has none to recycle, and hasItems picks
                // its layout only at that moment; a recycled view keeps the layout it was first
                // inflated with.
                if (convertView==null) {
                    mInflater = LayoutInflater.from(getContext());
                    if (((ReadingListFragment)host).hasItems) {
                        convertView = mInflater.inflate(R.layout.book_row, null);
                    }
                    else {
                        convertView = mInflater.inflate(R.layout.countdown_row, null);
                    }
                }

                // lightFont is used for the empty-list message and headerFont for the badge title.
                Typeface lightFont = Typeface.createFromAsset(((ReadingListFragment)host).getActivity().getAssets(), "fonts/quicksandregular.otf");
                Typeface headerFont = Typeface.createFromAsset(((ReadingListFragment)host).getActivity().getAssets(), "fonts/quicksandbold.otf");

                // ListView calls getView once per item, so when hasItems is false the message row
                // is drawn once for each item, and the badge b is fetched but not shown.
                if (((ReadingListFragment)host).hasItems) {

                    TextView bookRowTopRow = (TextView) convertView.findViewById(R.id.bookRowTopRow);
                    // Badge rows hide the top line and use only the title and the bottom line.
                    bookRowTopRow.setVisibility(View.GONE);

                    TextView bookRowTitle = (TextView) convertView.findViewById(R.id.bookRowTitle);
                    bookRowTitle.setText(b.getName());
                    bookRowTitle.setTypeface(headerFont);

                    TextView bookRowBottomRow = (TextView) convertView.findViewById(R.id.bookRowBottomRow);

                    // Value, then getMetric(), then "read": 3 and "x" give "3 x read".
                    String bp = b.getValue() + " " + b.getMetric() + " read";
                    String bookDetails = bp;

                    bookRowBottomRow.setText(bookDetails);

                    ImageView bookRowImage = (ImageView) convertView.findViewById(R.id.bookRowImage);

                    String author = b.getOid();
                    // The image is loaded from the oid value run through CoverImages.toUrl,
                    // not from an image URL field.
                    String encodedAuthor = CoverImages.toUrl(author);
                    // The load uses the fragment activity's application context. ImageTransform(1)
                    // is added before into() starts the request, and the null callback means
                    // success or failure is not reported back.
                    RequestCreator imageRequest = Picasso.with(((ReadingListFragment) host).getActivity().getApplicationContext())
                        .load(encodedAuthor);
                    imageRequest.transform(new ImageTransform(1));
                    imageRequest.into(bookRowImage, null);

                    // The click handler gets code 2 and the Badge itself, not a position.
                    convertView.setOnClickListener(new RowClickListener(this, 2, b));
                }
                else {
                    TextView countdownText = (TextView) convertView.findViewById(R.id.countdownText);
                    countdownText.setText("\nNo badges yet.\nKeep on reading! \ud83d\udc4d");
                    countdownText.setTypeface(lightFont);
                    // Masking uiMode with UI_MODE_NIGHT_MASK leaves one of four values, and all
                    // four are listed: only NIGHT_YES gives light grey text, while NO, UNDEFINED
                    // and the full mask give black.
                    int nightModeFlags = ((ReadingListFragment)host).getActivity().getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
                    switch (nightModeFlags) {
                        case Configuration.UI_MODE_NIGHT_YES:
                            countdownText.setTextColor(Color.parseColor("#cccccc"));
                            break;
                        case Configuration.UI_MODE_NIGHT_NO:
                            countdownText.setTextColor(Color.parseColor("#000000"));
                            break;
                        case Configuration.UI_MODE_NIGHT_UNDEFINED:
                            countdownText.setTextColor(Color.parseColor("#000000"));
                            break;
                        case Configuration.UI_MODE_NIGHT_MASK:
                            countdownText.setTextColor(Color.parseColor("#000000"));
                            break;
                    }
                    countdownText.setAlpha(0.8f);
                }
                return convertView;

            }



            case 1: // Completed Books View
            {
                LayoutInflater mInflater;
                // Every Completed Books row uses book_row, so any recycled view can be rebound
                // here.
                if (convertView==null) {
                    mInflater = LayoutInflater.from(getContext());
                    convertView = mInflater.inflate(R.layout.book_row, null);
                }

                final Book b = (Book)getItem(position);
                // The row id is overwritten with the position on every bind. ClickActions below is
                // given only code 8 and this adapter, not the Book, so the position is left in the
                // view id.
                convertView.setId(position);

                Typeface font = Typeface.createFromAsset(((CompletedBooksActivity)host).getAssets(), "fonts/quicksandregular.otf");

                TextView bookRowTitle = (TextView) convertView.findViewById(R.id.bookRowTitle);
                Typeface boldFont = Typeface.createFromAsset(((CompletedBooksActivity)host).getAssets(), "fonts/quicksandbold.otf");
                bookRowTitle.setTypeface(boldFont);

                TextView bookRowBottomRow = (TextView) convertView.findViewById(R.id.bookRowBottomRow);

                TextView bookRowTopRow = (TextView) convertView.findViewById(R.id.bookRowTopRow);
                bookRowTopRow.setTypeface(font);
                bookRowBottomRow.setTypeface(font);



                bookRowTitle.setText(b.getTitle());

                // The section count is followed by a word, so a count of 12 shows as "12 issues".
                String bookInfo = b.getSectionCount() + " issues";
                bookRowBottomRow.setText(bookInfo);

                bookRowTopRow.setText(b.getAuthor());

                ImageView bookRowImage = (ImageView) convertView.findViewById(R.id.bookRowImage);
                // The cover URL is built from getOid() and isAccessible(), the same inputs the
                // Read Later rows use.
                String imgUrl = CoverImages.getCoverPath(b.getOid(), b.isAccessible());
                // This branch loads through the adapter's own context, while the other branches
                // pass an application context.
                RequestCreator imageRequest = Picasso.with(getContext())
                        .load(imgUrl);
                imageRequest.transform(new ImageTransform(1));
                imageRequest.into(bookRowImage, null);

                convertView.setOnClickListener(new ClickActions(8, this));

                return convertView;
            }



            case 2: // Read Later View
            {
                // b is read before the hasItems check; with hasItems false it is fetched but only
                // the empty message is shown.
                final Book b = (Book)getItem(position);
                LayoutInflater mInflater;

                if (convertView==null) {
                    mInflater = LayoutInflater.from(getContext());
                    // As in the badge branch, hasItems chooses between book_row and countdown_row
                    // only when a new view is inflated.
                    if (((ReadingListFragment)host).hasItems) {
                        convertView = mInflater.inflate(R.layout.book_row, null);
                    }
                    else {
                        convertView = mInflater.inflate(R.layout.countdown_row, null);
                    }
                }

                Typeface font = Typeface.createFromAsset(((ReadingListFragment)host).getActivity().getAssets(), "fonts/quicksandregular.otf");
                Typeface headerFont = Typeface.createFromAsset(((ReadingListFragment)host).getActivity().getAssets(), "fonts/quicksandbold.otf");

                if (((ReadingListFragment)host).hasItems) {

                    TextView bookRowTitle = (TextView) convertView.findViewById(R.id.bookRowTitle);
                    bookRowTitle.setText(b.getTitle());
                    // Title and empty-message colors come from BookSyncHelper.getDayModeTextColor,
                    // instead of the inline night-mode switch used by the badge and store rows.
                    bookRowTitle.setTextColor(BookSyncHelper.getDayModeTextColor(((ReadingListFragment) host).getActivity()));
                    bookRowTitle.setTypeface(headerFont);

                    TextView bookRowTopRow = (TextView) convertView.findViewById(R.id.bookRowTopRow);
                    bookRowTopRow.setText(b.getAuthor());
                    bookRowTopRow.setTypeface(font);

                    TextView bookRowBottomRow = (TextView) convertView.findViewById(R.id.bookRowBottomRow);
                    bookRowBottomRow.setText(b.getSectionCount() + " issues");
                    bookRowBottomRow.setTypeface(font);

                    ImageView bookRowImage = (ImageView) convertView.findViewById(R.id.bookRowImage);
                    String imgUrl = CoverImages.getCoverPath(b.getOid(), b.isAccessible());
                    RequestCreator imageRequest = Picasso.with(((ReadingListFragment) host).getActivity().getApplicationContext())
                            .load(imgUrl);
                    imageRequest.transform(new ImageTransform(1));
                    imageRequest.into(bookRowImage, null);

                    // Short clicks go to RowClickListener with code 5, and long clicks go to
                    // ItemLongClickListener with code 2; both receive the Book itself.
                    convertView.setOnClickListener(new RowClickListener(this, 5, b));
                    convertView.setOnLongClickListener(new ItemLongClickListener(this, b, 2));
                }
                else {
                    TextView countdownText = (TextView) convertView.findViewById(R.id.countdownText);
                    countdownText.setText("\nNo Read Later books found.");
                    countdownText.setTypeface(font);
                    countdownText.setTextColor(BookSyncHelper.getDayModeTextColor(((ReadingListFragment)host).getActivity()));
                    countdownText.setAlpha(0.8f);
                }
                return convertView;

            }



            case 3: // Store genre grid
            {

                LayoutInflater mInflater;
                if (convertView==null) {
                    mInflater = LayoutInflater.from(getContext());
                    convertView = mInflater.inflate(R.layout.collectiongrid, null);
                }
                // Set on every bind, as in case 1, so a recycled cell carries its new position.
                convertView.setId(position);
                // Genre items are JSONObjects. For a null item the cell is returned without being
                // filled: a freshly inflated cell stays blank, and a recycled cell keeps its
                // previous genre's text and image.
                final JSONObject genre = (JSONObject)getItem(position);

                if (genre != null) {

                    TextView itemTitle = (TextView) convertView.findViewById(R.id.collectionTitle);
                    StoreActivity store = (StoreActivity)host;
                    // The title font comes from a StoreActivity field instead of being loaded from
                    // assets here.
                    itemTitle.setTypeface(store.titleFont);
                    // Same four-way night-mode choice as the badge message: light grey only for
                    // NIGHT_YES, black for the rest.
                    int nightModeFlags = store.getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
                    switch (nightModeFlags) {
                        case Configuration.UI_MODE_NIGHT_YES:
                            itemTitle.setTextColor(Color.parseColor("#cccccc"));
                            break;
                        case Configuration.UI_MODE_NIGHT_NO:
                            itemTitle.setTextColor(Color.parseColor("#000000"));
                            break;
                        case Configuration.UI_MODE_NIGHT_UNDEFINED:
                            itemTitle.setTextColor(Color.parseColor("#000000"));
                            break;
                        case Configuration.UI_MODE_NIGHT_MASK:
                            itemTitle.setTextColor(Color.parseColor("#000000"));
                            break;
                    }

                    // If "title" is missing, the stack trace is printed and the title keeps
                    // whatever text the cell already had.
                    try {
                        itemTitle.setText(genre.get("title").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String imgUrl;
                    // Both the try and the catch assign imgUrl, because Java requires it to be
                    // definitely assigned before the load below.
                    try {
                        String genreName = genre.getString("_id");
                        imgUrl = "https://imgs.example/imgs/genres/" + genreName + ".png";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        imgUrl = "";
                    }

                    ImageView collectionImage = (ImageView) convertView.findViewById(R.id.collectionImage);
                    // random tint out of seven fixed colors
                    int colorIndex = new Random().nextInt(7);
                    // nextInt(7) returns 0 to 6, one index for each of the seven colors. A new
                    // pick is made on every bind, so a cell can change tint when it scrolls back
                    // into view. SRC_ATOP paints the color only over the image's opaque pixels.
                    collectionImage.setColorFilter((new int[]{-14057287, -14176672, -7453523, -13877680, -4179669, -812014,
                            -15294331})[colorIndex], PorterDuff.Mode.SRC_ATOP);
                    RequestCreator imageRequest = Picasso.with(store.getApplicationContext())
                            .load(imgUrl);
                    imageRequest.transform(new ImageTransform(0));
                    imageRequest.into(collectionImage, null);

                    // ClickActions receives code 13 and the adapter; the cell's position is in its
                    // id.
                    convertView.setOnClickListener(new ClickActions(13, this));
                }

                return convertView;

            }



            default: // Store Categories (Singleton)
            {

                // Reached for viewType 5 and for any viewType not matched by the other cases.
                final JSONObject book = (JSONObject)getItem(position);

                LayoutInflater mInflater;
                if (convertView==null) {
                    mInflater = LayoutInflater.from(getContext());
                    convertView = mInflater.inflate(R.layout.genericlist, null);
                }

                TextView genericTitle = (TextView)convertView.findViewById(R.id.genericTitle);
                // Same four-way night-mode choice as the other store rows.
                int nightModeFlags = ((StoreCategoryList)host).getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        genericTitle.setTextColor(Color.parseColor("#cccccc"));
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        genericTitle.setTextColor(Color.parseColor("#000000"));
                        break;
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        genericTitle.setTextColor(Color.parseColor("#000000"));
                        break;
                    case Configuration.UI_MODE_NIGHT_MASK:
                        genericTitle.setTextColor(Color.parseColor("#000000"));
                        break;
                }

                try {
                    // Rows whose "type" is "genre" show "name", and every other type shows
                    // "author_sorted". A missing "type" or field leaves the title as it was.
                    if (book.get("type").toString().equals("genre")) {
                        genericTitle.setText(book.get("name").toString());
                    } else {
                        genericTitle.setText(book.get("author_sorted").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The click listener gets code 8 and the JSONObject, and it is attached even when
                // the title could not be read.
                convertView.setOnClickListener(new RowClickListener(this, 8, book));

                return convertView;

            }



            case 4: // Store Detail View
            {

                JSONObject book = (JSONObject)getItem(position);
                LayoutInflater mInflater;

                String rowCategory = null;
                // Each detail item carries a rowCategory naming one of four row kinds: header,
                // bookRow, bookInfo or genericRow. If the key is missing, the catch leaves
                // rowCategory null.
                try { rowCategory = book.getString("rowCategory"); } catch (JSONException e) { e.printStackTrace(); }

                // For the four known kinds a new view is inflated on every bind, replacing
                // whatever convertView held. The kinds need different layouts, and the row type
                // returned for viewType 4 is ArrayAdapter's, the same for every row.
                mInflater = LayoutInflater.from(getContext());

                if (rowCategory.equals("header")) {
                    convertView = mInflater.inflate(R.layout.list_header, null);
                    // setTag with a key needs an app resource id, and the book_details_header
                    // layout id serves as that key; the tag records which of the four layouts this
                    // view holds.
                    convertView.setTag(R.layout.book_details_header, "header");
                } else if (rowCategory.equals("bookRow")) {
                    convertView = mInflater.inflate(R.layout.book_row, null);
                    convertView.setTag(R.layout.book_details_header, "bookRow");
                } else if (rowCategory.equals("bookInfo")) {
                    convertView = mInflater.inflate(R.layout.book_details_header, null);
                    convertView.setTag(R.layout.book_details_header, "bookInfo");
                } else if (rowCategory.equals("genericRow")) {
                    convertView = mInflater.inflate(R.layout.genericlist, null);
                    convertView.setTag(R.layout.book_details_header, "genericRow");
                }

                convertView.setId(position);

                Typeface font = Typeface.createFromAsset(((StoreBookDetail)host).getAssets(), "fonts/quicksandregular.otf");

                // Each branch requires both the item's category and the view's tag to match; with
                // a fresh view on every bind, the two agree for the four known kinds.
                if (rowCategory.equals("header") && (convertView.getTag(R.layout.book_details_header).equals("header"))) {

                    TextView headerTitle = (TextView) convertView.findViewById(R.id.headerTitle);
                    headerTitle.setTypeface(font);

                    try {
                        headerTitle.setText(book.get("title").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (rowCategory.equals("genericRow") && (convertView.getTag(R.layout.book_details_header).equals("genericRow"))) {

                    TextView genericTitle = (TextView)convertView.findViewById(R.id.genericTitle);
                    genericTitle.setTypeface(font);
                    genericTitle.setTextColor(BookSyncHelper.getDayModeTextColor(((StoreBookDetail)host)));
                    try {
                        genericTitle.setText(book.get("title").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Generic detail rows go to StoreClickListener with code 0; the row id set
                    // above holds the position.
                    convertView.setOnClickListener(new StoreClickListener(this, 0));

                } else if (rowCategory.equals("bookRow") && (convertView.getTag(R.layout.book_details_header).equals("bookRow"))) {

                    // Fetches the same item as book above, under a null check.
                    final JSONObject b = (JSONObject)getItem(position);
                    String imgUrl;

                    if (b!=null) {

                        TextView bookRowTitle = (TextView) convertView.findViewById(R.id.bookRowTitle);
                        TextView bookRowBottomRow = (TextView) convertView.findViewById(R.id.bookRowBottomRow);
                        TextView bookRowTopRow = (TextView) convertView.findViewById(R.id.bookRowTopRow);
                        Typeface boldFont = Typeface.createFromAsset(((StoreBookDetail) host).getAssets(), "fonts/quicksandbold.otf");
                        bookRowTitle.setTypeface(boldFont);
                        bookRowTitle.setTextColor(BookSyncHelper.getDayModeTextColor((StoreBookDetail) host));
                        bookRowTopRow.setTypeface(font);
                        bookRowBottomRow.setTypeface(font);

                        // Fields are read in the order title, author, section_count, _id,
                        // image_color, and a JSONException stops at the first missing one. For
                        // example, a book without "author" shows its title but no issue count,
                        // cover or progress color.
                        try {
                            bookRowTitle.setText(b.get("title").toString());
                            bookRowTopRow.setText(b.get("author").toString());
                            String bookInfo = b.get("section_count").toString() + " issues";
                            bookRowBottomRow.setText(bookInfo);

                            ImageView bookRowImage = (ImageView) convertView.findViewById(R.id.bookRowImage);
                            // Store covers are built from the JSON _id with the flag false, while
                            // Book rows pass getOid() and isAccessible().
                            imgUrl = CoverImages.getCoverPath(b.get("_id").toString(), false);

                            // Circular progress bar
                            String imageColor = b.getString("image_color");
                            // A "#" is prepended to image_color before parsing, so a stored value
                            // such as ff0000 becomes #ff0000.
                            int imgC = Color.parseColor("#" + imageColor);
                            CircularProgressBar circProgBar = (CircularProgressBar) convertView.findViewById(R.id.bookProgress);
                            circProgBar.setColor(imgC);

                            // Shape image placeholder to circle
                            GradientDrawable shape = new GradientDrawable();
                            // The oval, filled with the same color, is the placeholder Picasso
                            // shows until the cover arrives.
                            shape.setShape(GradientDrawable.OVAL);
                            shape.setCornerRadii(new float[]{ 0, 0, 0, 0, 0, 0, 0, 0 });
                            shape.setColor(imgC);

                            // Actually get image
                            RequestCreator imageRequest = Picasso.with(((StoreBookDetail)host).getApplicationContext())
                                    .load(imgUrl);
                            // The placeholder is set on the request before into() starts the load.
                            imageRequest.placeholder(shape);
                            imageRequest.transform(new ImageTransform(1));
                            imageRequest.into(bookRowImage, null);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Code 1 goes to StoreClickListener for every non-null book row, even when
                        // some JSON fields failed to read.
                        convertView.setOnClickListener(new StoreClickListener(this, 1));

                    }

                } else if (rowCategory.equals("bookInfo") && (convertView.getTag(R.layout.book_details_header).equals("bookInfo"))) {

                    // This row takes its text from the intent that opened StoreBookDetail, not
                    // from the JSON item. A missing section_count extra is concatenated as null,
                    // giving "null issues".
                    Typeface boldFont = Typeface.createFromAsset(((StoreBookDetail) host).getAssets(), "fonts/quicksandbold.otf");
                    Typeface italicFont = Typeface.createFromAsset(((StoreBookDetail) host).getAssets(), "fonts/quicksanditalic.otf");

                    TextView bookHeaderTitle = (TextView) convertView.findViewById(R.id.bookHeaderTitle);
                    bookHeaderTitle.setText(((StoreBookDetail)host).bookIntent.getStringExtra("title"));
                    bookHeaderTitle.setTypeface(boldFont);
                    bookHeaderTitle.setTextColor(BookSyncHelper.getDayModeTextColor((StoreBookDetail) host));

                    TextView bookHeaderSubtitle = (TextView) convertView.findViewById(R.id.bookHeaderSubtitle);
                    bookHeaderSubtitle.setText(((StoreBookDetail)host).bookIntent.getStringExtra("author"));
                    bookHeaderSubtitle.setTypeface(font);

                    TextView bookHeaderDescription = (TextView) convertView.findViewById(R.id.bookHeaderDescription);
                    bookHeaderDescription.setText(((StoreBookDetail)host).bookIntent.getStringExtra("description"));
                    bookHeaderDescription.setTypeface(italicFont);

                    TextView bookHeaderYear = (TextView) convertView.findViewById(R.id.bookHeaderYear);
                    bookHeaderYear.setText(((StoreBookDetail)host).bookIntent.getStringExtra("year"));
                    bookHeaderYear.setTypeface(italicFont);

                    TextView bookHeaderIssueCount = (TextView) convertView.findViewById(R.id.bookHeaderIssueCount);
                    bookHeaderIssueCount.setText(((StoreBookDetail)host).bookIntent.getStringExtra("section_count") + " issues");
                    bookHeaderIssueCount.setTypeface(boldFont);

                    ImageView bookHeaderImage = (ImageView) convertView.findViewById(R.id.bookHeaderImage);
                    String imgUrl = CoverImages.getCoverPath(((StoreBookDetail)host).bookIntent.getStringExtra("_id"), false);
                    RequestCreator imageRequest = Picasso.with(((StoreBookDetail)host).getApplicationContext())
                            .load(imgUrl);
                    imageRequest.transform(new ImageTransform(1));
                    imageRequest.into(bookHeaderImage, null);

                    Button bookHeaderSubscribeButton = (Button) convertView.findViewById(R.id.bookHeaderSubscribeButton);
                    final Button bookHeaderReadLaterButton = (Button) convertView.findViewById(R.id.bookHeaderReadLaterButton);
                    bookHeaderSubscribeButton.setTypeface(boldFont);
                    bookHeaderReadLaterButton.setTypeface(font);

                    // The Realm instance is opened here and closed at the end of this branch,
                    // after both query results have been counted.
                    final Realm realm = Realm.getDefaultInstance();

                    RealmQuery subscribedQuery = realm.where(Book.class);
                    subscribedQuery.equalTo("oid", ((StoreBookDetail)host).bookIntent.getStringExtra("_id"));
                    // the subscribed and paused conditions are grouped on the table query
                    subscribedQuery.beginGroup();
                    // Grouping keeps the or() inside the oid match, giving oid AND (subscribed OR
                    // paused); without the group, the or() is not confined to the two flags, and a
                    // paused row of another book could count.
                    Boolean trueValue = Boolean.TRUE;
                    subscribedQuery.equalTo("subscribed", trueValue);
                    subscribedQuery.or();
                    subscribedQuery.equalTo("paused", trueValue);
                    subscribedQuery.endGroup();

                    // No subscribed or paused copy of this book exists, so the Read Later and
                    // Subscribe actions are offered.
                    if (subscribedQuery.findAll().size() <= 0) {
                        RealmQuery readLaterQuery = realm.where(Book.class);
                        readLaterQuery.equalTo("oid", ((StoreBookDetail) host).bookIntent.getStringExtra("_id"));
                        readLaterQuery.equalTo("readLater", trueValue);

                        if (readLaterQuery.findAll().size() > 0) {
                            // A readLater copy turns the button into a green label with no
                            // background and no click handler.
                            bookHeaderReadLaterButton.setText("Saved for later!");
                            bookHeaderReadLaterButton.setBackground(null);
                            bookHeaderReadLaterButton.setTextColor(Color.parseColor("#27ae60"));
                        } else {
                            // Only an unsaved book gets a Read Later handler, with code 0; the
                            // Subscribe button gets code 1 below.
                            bookHeaderReadLaterButton.setOnClickListener(
                                new BookDetailClickListener(this, bookHeaderReadLaterButton, 0));
                        }

                        // The spring moves toward an end value of 1 and feeds each update to
                        // ButtonScaleListener on the Subscribe button.
                        Spring spring = SpringSystem.create().createSpring();
                        spring.addListener(new ButtonScaleListener(bookHeaderSubscribeButton));
                        spring.setEndValue(1);

                        bookHeaderSubscribeButton.setOnClickListener(
                            new BookDetailClickListener(this, bookHeaderSubscribeButton, 1));

                    } else {
                        // A subscribed or paused copy shows a blue "Subscribed" label with no
                        // click handler and hides Read Later.
                        bookHeaderSubscribeButton.setText("Subscribed");
                        bookHeaderSubscribeButton.setBackground(null);
                        bookHeaderSubscribeButton.setTextColor(Color.parseColor("#2980b9"));
                        bookHeaderReadLaterButton.setVisibility(View.GONE);
                    }
                    realm.close();

                }
                // For an unknown rowCategory no branch binds, and the view passed in is returned
                // with only its id changed.
                return convertView;
            }

        }

    }
}
