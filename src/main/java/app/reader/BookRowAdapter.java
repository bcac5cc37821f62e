/*
 * Fills a list with rows built from JSONObject items, in a mode fixed by the constructor: 0 for
 * book search or store results, 1 for account settings rows. getItemViewType and getViewTypeCount
 * report which layouts exist, so the list only recycles a row into a slot of the same type.
 * getView then sends each bind to getBookRowView or getSettingsRowView by viewMode. Book rows get
 * fonts, a colour and a Picasso cover plus a SearchResultClickListener. Settings rows map a "type"
 * string to a title and a settings or email click listener, and those listeners receive this
 * adapter or its activity.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import app.book.sync.BookSyncHelper;
import app.images.CoverImages;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.StoreSearchActivity;
import org.tallenex.serialreader.SyncTableActivity;

// Adapter: book/store rows (mode 0) or account settings rows (mode 1)

public final class BookRowAdapter extends ArrayAdapter {
    /**
     * 0 selects book rows and 1 selects settings rows; set once in a constructor and read by every
     * dispatch method.
     */
    public final int viewMode;
    public final Context context;
    public final List items;
    public final Activity activity;
    /**
     * In mode 1, getItemViewType reads this as a list of Integer view types indexed by row
     * position.
     */
    public Object _sourceRef;

    /**
     * View type of the generic settings row; type 1 uses the countdown_row layout instead.
     */
    public static final int TYPE_DEFAULT = 0;

    /**
     * Store search constructor, mode 0 with the book_row layout; it also keeps the activity in
     * _sourceRef.
     */
    public BookRowAdapter(Context context, ArrayList items, StoreSearchActivity activity) {
        super(context, R.layout.book_row, items);
        this.viewMode = 0;
        this.context = context;
        this.items = items;
        this._sourceRef = activity;
        this.activity = activity;
    }

    /**
     * General mode 0 constructor for any Activity; _sourceRef stays null here.
     */
    public BookRowAdapter(Context context, List items, Activity activity) {
        super(context, R.layout.book_row, items);
        this.viewMode = 0;
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    /**
     * Account settings rows (mode 1); the activity must be a SyncTableActivity, because getSettingsRowView
     * casts to it.
     */
    public BookRowAdapter(SyncTableActivity activity, Context context, ArrayList items) {
        super(context, R.layout.genericlist, items);
        this.viewMode = 1;
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        switch (viewMode) {
            case 1:
                // In mode 1 the view type comes from the per-position list, not from the item
                // itself.
                return (Integer) ((ArrayList) _sourceRef).get(position);
            default:
                // The "no_results" placeholder has its own layout, so a list never recycles it
                // for a book row.
                return "no_results".equals(((JSONObject) getItem(position)).optString("author")) ? 1 : 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        switch (viewMode) {
            case 1:
                // The list needs this count to be greater than every value getItemViewType returns
                // for mode 1.
                return 3;
            default:
                // Type 0 is a book row and type 1 is the no_results placeholder.
                return 2;
        }
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        switch (viewMode) {
            case 1:
                return getSettingsRowView(position, row, parent);
            default:
                return getBookRowView(position, row, parent);
        }
    }

    private View getSettingsRowView(int position, View row, ViewGroup parent) {
        String type;
        int itemTypeMode;

        // If the "type" key is absent, type becomes the empty string, which matches no case below,
        // so the row keeps whatever the inflated or recycled layout already showed.
        JSONObject item = (JSONObject) getItem(position);
        try {
            type = item.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
            type = "";
        }

        // A new layout is inflated only when the list has no recycled row to offer; a recycled row
        // already has the layout for this view type.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            if (getItemViewType(position) == 1) {
                row = inflater.inflate(R.layout.countdown_row, null);
            } else if (getItemViewType(position) == TYPE_DEFAULT) {
                row = inflater.inflate(R.layout.genericlist, null);
            }
        }

        if (getItemViewType(position) == TYPE_DEFAULT) {
            TextView genericTitle = (TextView) row.findViewById(R.id.genericTitle);
            // -1 stands for an unknown type and matches no case in the next switch.
            itemTypeMode = -1;
            // Example: "changeEmail" maps to 3, which below sets the title "Change email address"
            // and a SyncTableSettingsClickListener in mode 1.
            switch (type) {
                case "existingAccount":
                    itemTypeMode = 1;
                    break;
                case "newAccount":
                    itemTypeMode = 0;
                    break;
                case "changeAccount":
                    itemTypeMode = 2;
                    break;
                case "changeEmail":
                    itemTypeMode = 3;
                    break;
                case "changePassword":
                    itemTypeMode = 4;
                    break;
                case "resetPassword":
                    itemTypeMode = 5;
                    break;
                default:
                    break;
            }

            // Settings listener modes are 2 for a password change, 0 for a reset and 1 for an
            // email change; the email listener gets "register" for a new account and "login" for
            // both login rows.
            switch (itemTypeMode) {
                case 4:
                    genericTitle.setText("Change password");
                    row.setOnClickListener(new SyncTableSettingsClickListener(this, 2));
                    break;
                case 5:
                    genericTitle.setText("Reset / forgot password");
                    row.setOnClickListener(new SyncTableSettingsClickListener(this, 0));
                    break;
                case 3:
                    genericTitle.setText("Change email address");
                    row.setOnClickListener(new SyncTableSettingsClickListener(this, 1));
                    break;
                case 0:
                    genericTitle.setText("Set up new account");
                    // This cast only holds when the activity is a SyncTableActivity, which the
                    // mode 1 constructor ensures.
                    row.setOnClickListener(new SyncTableEmailClickListener((SyncTableActivity) this.activity, "register"));
                    break;
                case 2:
                    genericTitle.setText("Log in to different account");
                    row.setOnClickListener(new SyncTableEmailClickListener((SyncTableActivity) this.activity, "login"));
                    break;
                case 1:
                    genericTitle.setText("Log in to existing account");
                    row.setOnClickListener(new SyncTableEmailClickListener((SyncTableActivity) this.activity, "login"));
                    break;
            }
        } else if (getItemViewType(position) == 1) {
            TextView countText = (TextView) row.findViewById(R.id.countdownText);
            countText.setTextColor(Color.parseColor("#333333"));
            // Only "emailAddress" fills in text; other type-1 rows keep the layout's or the
            // recycled row's text.
            switch (type) {
                case "emailAddress":
                    // The email is read from the app's preferences file named by preferences_label
                    // in private mode; with no saved email the row reads "Account: ".
                    SharedPreferences prefs = ((SyncTableActivity) activity).getSharedPreferences(
                            activity.getString(R.string.preferences_label), 0);
                    String email = prefs.getString("bfastsync_user_email", "");
                    countText.setText("Account: " + email);
                    break;
            }
        }

        return row;
    }

    private View getBookRowView(int position, View row, ViewGroup parent) {
        JSONObject json_data = (JSONObject) getItem(position);
        LayoutInflater inflater;

        if (row == null) {
            inflater = LayoutInflater.from(getContext());
            try {
                // The placeholder item gets countdown_row; if "author" is absent the JSONException
                // falls back to book_row.
                if (json_data.getString("author").equals("no_results")) {
                    row = inflater.inflate(R.layout.countdown_row, null);
                } else {
                    row = inflater.inflate(R.layout.book_row, null);
                }
            } catch(JSONException e) {
                row = inflater.inflate(R.layout.book_row, null);
                e.printStackTrace();
            }
        }
        // Each bind sets the view id to the current position, so a recycled row always carries its
        // new position.
        int rowId = position;
        row.setId(rowId);

        // The regular font is loaded from assets again on every bind.
        Typeface quicksandRegular = Typeface.createFromAsset(context.getAssets(), "fonts/quicksandregular.otf");
        if (json_data != null) {
            try {
                // A JSONException from any absent key below skips the rest of the binding and
                // leaves the row partly filled.
                if (json_data.getString("author").equals("no_results")) {
                    // callout text formatting here
                    TextView countdownText = (TextView) row.findViewById(R.id.countdownText);
                    countdownText.setText("No results found");
                } else {
                    // display book string
                    TextView titleText = (TextView) row.findViewById(R.id.bookRowTitle);
                    Typeface quicksandBold = Typeface.createFromAsset(context.getAssets(), "fonts/quicksandbold.otf");
                    titleText.setTypeface(quicksandBold);
                    TextView byText = (TextView) row.findViewById(R.id.bookRowBottomRow);
                    TextView authorText = (TextView) row.findViewById(R.id.bookRowTopRow);
                    ImageView bookRowImage = (ImageView) row.findViewById(R.id.bookRowImage);

                    authorText.setTypeface(quicksandRegular);
                    byText.setTypeface(quicksandRegular);
                    // The "request" pseudo-item becomes a call-to-action row with the request icon
                    // and SearchResultClickListener mode 0.
                    if (json_data.getString("author").equals("request")) {
                        titleText.setText("Request new serial");
                        authorText.setText("");
                        byText.setText("");
                        titleText.setTextColor(BookSyncHelper.getDayModeTextColor(activity));

                        RequestCreator requestIcon = Picasso.with(context).load(R.drawable.request_icon);
                        requestIcon.transform(new ImageTransform(1));
                        requestIcon.into(bookRowImage, null);
                        row.setOnClickListener(new SearchResultClickListener(this, 0));
                    } else if (!json_data.getString("author").equals("no_results")) {
                        titleText.setText(json_data.getString("title"));
                        titleText.setTextColor(BookSyncHelper.getDayModeTextColor(activity));
                        authorText.setText(json_data.getString("author"));
                        // toString handles section_count whether it is stored as a number or a
                        // string. Example: 12 gives "12 issues", and with seriesList present and
                        // series_order 2 it becomes "Book #2 - 12 issues".
                        String sections = json_data.get("section_count").toString();
                        sections += " issues";
                        if (json_data.has("seriesList")) {
                            sections = "Book #" + json_data.getString("series_order") + " - " + sections;
                        }
                        byText.setText(sections);

                        // image_color is stored without the leading "#", so "3A7BD5" becomes
                        // "#3A7BD5". A malformed value makes parseColor throw
                        // IllegalArgumentException, which the JSONException handler does not
                        // catch.
                        String colorVal = json_data.getString("image_color");
                        colorVal = "#" + colorVal;
                        int color = Color.parseColor(colorVal);
                        CircularProgressBar bookProgress = (CircularProgressBar) row.findViewById(R.id.bookProgress);
                        bookProgress.setColor(color);

                        // An oval in the book's colour is shown while the cover image loads.
                        GradientDrawable placeholder = new GradientDrawable();
                        placeholder.setShape(GradientDrawable.OVAL);
                        float[] radius = {0, 0, 0, 0, 0, 0, 0, 0};
                        placeholder.setCornerRadii(radius);
                        placeholder.setColor(color);

                        String bookId = json_data.getString("_id");
                        // From here bookId holds the cover path from CoverImages, not the raw _id.
                        bookId = CoverImages.getCoverPath(bookId, false);

                        RequestCreator cover = Picasso.with(context).load(bookId);
                        cover.placeholder(placeholder);
                        cover.transform(new ImageTransform(1));
                        cover.into(bookRowImage, null);
                        // Mode 1 of the listener handles taps on real books.
                        row.setOnClickListener(new SearchResultClickListener(this, 1));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return row;
    }

}
