/*
 * Renders list rows for three screens from one ArrayAdapter, choosing the builder by the mode
 * value: Book items for a home list, String setting keys for a settings list, and JSONObject items
 * for a store list. For modes 1 to 3, getItemViewType returns the code stored at the same position
 * in the viewTypes list, and each builder inflates a layout for that code when no recycled view is
 * passed in, then fills it. The builders cast host to the screen type that matches the mode and
 * read its public fields, its activity's shared preferences and, for issue rows, the default
 * Realm. Click and toggle listeners receive this adapter together with a numeric action code.
 */
package app.rows;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.StoreActivity;

import androidx.core.content.ContextCompat;
import app.images.CoverImages;
import app.reader.Book;
import app.reader.BookListAdapter;
import app.reader.BookRowAdapter;
import app.reader.HomeFragment;
import app.reader.ImageTransform;
import app.reader.IssueRecord;
import app.reader.ItemLongClickListener;
import app.reader.NavigationClickListener;
import app.reader.SettingsSwitchListener;
import app.reader.SettingsClickListener;
import app.reader.SettingsFragment;
import app.reader.StoreAdapter;
import app.reader.UnsubscribeLongClickListener;
import app.book.sync.BookSyncHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Each mode expects a different host type: 1 a HomeFragment, 2 a SettingsFragment, and any other
 * non-zero mode a StoreActivity, because the row builders cast host without checking and a
 * mismatch throws ClassCastException.
 */
public final class ScreenRowAdapter extends ArrayAdapter {

    /**
     * Mode value for which getView, getItemViewType and getViewTypeCount all fall back to the
     * plain ArrayAdapter behaviour.
     */
    public static final int ROW_KIND_NONE = 0;
    /**
     * Public and mutable, so it can be switched after construction; the next getView call then
     * uses the new builder.
     */
    public int mode;
    /**
     * Listeners built in this class are given the adapter itself rather than host, so they can
     * reach the screen through this public field.
     */
    public final Object host;
    /**
     * Expected to be an ArrayList<Integer> holding one view-type code per adapter position; it is
     * declared as Object and cast on every read.
     */
    public Object viewTypes;

    /**
     * Shared constructor; the two convenience constructors below fix the layout to book_row and
     * the mode to 2 or 1. viewTypes is not set here, so it has to be assigned before the list asks
     * for view types in modes 1 to 3.
     */
    public ScreenRowAdapter(final Object host, Context context, int resource, List objects, final int mode) {
        super(context, resource, objects);
        this.mode = mode;
        this.host = host;
    }

    /**
     * Settings list: the items are String row keys and the mode is 2, so getView builds rows with
     * row_view_settings.
     */
    public ScreenRowAdapter(final SettingsFragment settings, final Activity activity, ArrayList settingsRows) {
        this(settings, activity, R.layout.book_row, settingsRows, 2);
    }

    /**
     * Home list: the items are Book objects and the mode is 1, so getView builds rows with
     * row_view_book.
     */
    public ScreenRowAdapter(final HomeFragment home, final Context ctx, ArrayList homeRows) {
        this(home,ctx,R.layout.book_row,homeRows,1);
    }




    /**
     *
     * @param position  The position of the item within the adapter's data set of the item whose view
     *        type we want.
     */
    @Override
    public final int getItemViewType(int position) {

        // Modes 1 to 3 all read the code at the same position in viewTypes, so that list must be
        // at least as long as the item list, or get throws IndexOutOfBoundsException.
        switch (mode) {
            case 1:
                return ((ArrayList<Integer>)viewTypes).get(position);
            case 2:
                return ((ArrayList<Integer>)viewTypes).get(position);
            case 3:
                return ((ArrayList<Integer>)viewTypes).get(position);
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final int getViewTypeCount() {
        // ListView requires every code from getItemViewType to lie in the range 0 to this count
        // minus one, so home codes must stay below 7, settings codes below 6 and store codes below
        // 5.
        switch (mode) {
            case 1:  // ROW_KIND_BOOK_VIEWS
                return 7;
            case 2:  // ROW_KIND_SETTINGS
                return 6;
            case 3:  // ROW_KIND_STORE_
                return 5;
            default:
                return super.getViewTypeCount();
        }
    }

    /**
     *
     * @param position      The position of the item within the adapter's data set of the item whose
     *                      view we want.
     * @param convertView   The old view to reuse, if possible. Note: You should check that this
     *                      view is non-null and of an appropriate type before using. If it is not
     *                      possible to convert this view to display the correct data, this method
     *                      can create a new view.
     * @param parent        The parent that this view will eventually be attached to
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Mode 0 is the only value handled by ArrayAdapter itself; any mode other than 0, 1 or 2
        // reaches the default branch and is drawn as a store row.
        switch (mode) {
            case 1:
                return convertView = row_view_book(position, convertView, parent);
            case 2:
                return convertView = row_view_settings(position, convertView, parent);
            default:
                return convertView = row_view_store(position, convertView, parent);
            case 0:
                return super.getView(position, convertView, parent);
        }
    }

    View row_view_book(final int position, View convertView, final ViewGroup parent) {
        // The item at this position is a Book; the header row is a Book too, marked by a reserved
        // author string instead of a separate class.
        final Book mBook = (Book) getItem(position);

        // A recycled view is only passed back for the same view type, so layouts are chosen only
        // on first creation. The header row is detected by its author string before any type code
        // is compared.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext()); // new load
            if (mBook.getAuthor().equals("org.example.serialreader.HOME_HEADER_ROW")) {
                convertView = inflater.inflate(R.layout.list_header, null); // load list header row template
            }
            else if (getItemViewType(position) == ((HomeFragment) host).typeStreak) {
                convertView = inflater.inflate(R.layout.streaks_circles, null);
            }
            else if(getItemViewType(position) == ((HomeFragment) host).typeCountdown) {
                convertView = inflater.inflate(R.layout.countdown_row, null);
            }
            else if(getItemViewType(position) == ((HomeFragment) host).typeGeneric) {
                convertView = inflater.inflate(R.layout.genericlist, null);
            }
            else if(getItemViewType(position) == ((HomeFragment) host).typeAddNew) {
                convertView = inflater.inflate(R.layout.list_button, null);
            }
            else {
                convertView = inflater.inflate(R.layout.book_row, null); // load book list template
            }
        }

        // The row's view id is set to its position on every bind, so it follows the data when the
        // view is reused.
        convertView.setId(position);

        // The regular font is loaded from assets on every bind and then applied to headers,
        // countdown text, the generic link and the book rows' top and bottom lines.
        final Typeface font = Typeface.createFromAsset(((HomeFragment) host).getActivity().getAssets(), "fonts/quicksandregular.otf"); // Select font

        if (mBook != null) {
            // The extra headerTitle check skips filling when the view in hand has no header title,
            // so no null TextView is used.
            if (mBook.getAuthor().equals("org.example.serialreader.HOME_HEADER_ROW") && convertView.findViewById(R.id.headerTitle) != null) {
                final TextView headerTitle = (TextView) convertView.findViewById(R.id.headerTitle);
                headerTitle.setText(mBook.getTitle());
                headerTitle.setTypeface(font);
            }
            else if(getItemViewType(position) == ((HomeFragment) host).typeCountdown) {

                // The countdown row is display only: disabling it and clearing its click listener
                // keeps a recycled row from reacting to taps.
                convertView.setEnabled(false);
                convertView.setOnClickListener(null);

                final TextView countdownText = (TextView) convertView.findViewById(R.id.countdownText);
                countdownText.setTypeface(font);

                // With no subscribed books there is no delivery to count down to, so the row
                // returns early with a fixed message.
                if (((HomeFragment) host).subscribedBooks.size() <= 0) {
                    countdownText.setText("No current issues");
                    countdownText.setTextColor(Color.parseColor("#333333"));
                    return convertView;
                }

                // get new issue delivery time
                int hourToUpdate = ((HomeFragment) host).getActivity().getSharedPreferences(((HomeFragment) host).getString(R.string.preferences_label), Context.MODE_PRIVATE).getInt("hour_to_update", 9);

                // compute next delivery time
                Calendar nextDeliveryTime = Calendar.getInstance();
                // Finds the earliest lastUpdated among subscribed books that is before now; books
                // with no date are skipped, and if none qualifies the base stays at the current
                // time.
                for (int i = 0; i < ((HomeFragment) host).subscribedBooks.size(); i++) {
                    Book book = (Book) ((HomeFragment)host).subscribedBooks.get(i);
                    if (book.getLastUpdated() != null) {
                        Date d = book.getLastUpdated();
                        Calendar created = Calendar.getInstance();
                        created.setTime(d);

                        if (created.getTimeInMillis() < nextDeliveryTime.getTimeInMillis()) {
                            d = book.getLastUpdated();
                            nextDeliveryTime = Calendar.getInstance();
                            nextDeliveryTime.setTime(d);
                        }
                    }
                }

                // Worked example: hour 9 and an earliest update earlier today give a target of
                // 9:00 tomorrow; at 21:30 now, the difference below is 11.5 hours.
                nextDeliveryTime.set(Calendar.HOUR_OF_DAY, hourToUpdate); // default to 9 a.m.
                nextDeliveryTime.set(Calendar.MINUTE, 0);
                nextDeliveryTime.set(Calendar.SECOND, 0);
                nextDeliveryTime.add(Calendar.DATE, 1);

                // compute time difference between now and next delivery time
                float msRemaining = nextDeliveryTime.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();


                // For 11.5 hours, minutesRemaining is 690 and hoursRemaining is 11.5; subtracting
                // 11 × 60 leaves 30, so the text reads "11 hours 30 minutes".
                float minutesRemaining = msRemaining / 60000;
                float hoursRemaining = minutesRemaining / 60;
                minutesRemaining -= (float) Math.floor(hoursRemaining) * 60;

                // Formatting stuff
                String timeString = (int) Math.floor(hoursRemaining) + " ";
                // Only exactly one whole hour or one rounded minute uses the singular word; zero
                // takes the plural, as in "0 hours".
                timeString += (Math.floor(hoursRemaining)) == 1 ? "hour" : "hours";
                timeString += " " + Math.round(minutesRemaining) + " ";
                timeString += (Math.round(minutesRemaining)) == 1 ? "minute" : "minutes";

                countdownText.setText("Next issues arrive:\n" + timeString);

            }
            else if(getItemViewType(position) == ((HomeFragment) host).typeAddNew) {
                final Button addButton = (Button) convertView.findViewById(R.id.list_button);
                addButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.clear_button));
                addButton.setText("+ Add new serial");
                addButton.setTextColor(Color.parseColor("#2980b9"));
                addButton.setOnClickListener(new NavigationClickListener(this, 0));
            }
            else if(getItemViewType(position) == ((HomeFragment) host).typeGeneric) {
                final TextView viewCompleted = (TextView) convertView.findViewById(R.id.genericTitle);
                viewCompleted.setTypeface(font);
                viewCompleted.setText("View completed serials");
                convertView.setOnClickListener(new NavigationClickListener(this, 1));
            }

            else if (getItemViewType(position) == ((HomeFragment) host).typeStreak) {
                // The streak row is display only, like the countdown row, so it is disabled and
                // its click listener is cleared.
                convertView.setEnabled(false);
                convertView.setOnClickListener(null);

                final CircularProgressBar todayBar = (CircularProgressBar) convertView.findViewById(R.id.todayProgress);
                final CircularProgressBar thisWeekBar = (CircularProgressBar) convertView.findViewById(R.id.thisWeekProgress);
                final CircularProgressBar allTimeBar = (CircularProgressBar) convertView.findViewById(R.id.allTimeProgress);

                // dark mode
                int nightModeFlags = ((HomeFragment) host).getActivity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                // Only night mode replaces the three circle backgrounds; in every other mode the
                // layout's own backgrounds are left unchanged.
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:

                        todayBar.setBackgroundColor(Color.parseColor("#124A2A"));
                        thisWeekBar.setBackgroundColor(Color.parseColor("#572A6A"));
                        allTimeBar.setBackgroundColor(Color.parseColor("#17425F"));
                        break;

                }

                // Compute how much progress has progressed today, this week, and all-time
                float todayCount = 0;
                float todayScore = 0;

                float weeklyCount = 0;
                float weeklyScore = 0;

                float allTimeCount = 0;
                float allTimeScore = 0;

                // A book enters the streak totals only if its last update falls within the seven
                // days before now.
                Calendar oneWeekAgo = Calendar.getInstance();
                oneWeekAgo.add(Calendar.DATE, -7);


                if (((HomeFragment) host).unfinishedBooks.size() > 0) {

                    // Each unfinished book contributes every one of its distinct section records
                    // up to its current section; books still on section 0 are skipped.
                    for (int i = 0; i < ((HomeFragment) host).unfinishedBooks.size(); i++) {
                        Book book = (Book) ((HomeFragment) host).unfinishedBooks.get(i);
                        if (book.getCurrentSection() > 0) {
                            Date d = book.getLastUpdated();
                            Calendar createdDate = Calendar.getInstance();
                            createdDate.setTime(d);

                            // A book updated more than a week ago adds nothing, not even to the
                            // all-time total, because every count is made inside this check.
                            if (createdDate.getTimeInMillis() >= oneWeekAgo.getTimeInMillis()) {

                                d = book.getLastUpdated();
                                Calendar issueCreatedDate = Calendar.getInstance();
                                issueCreatedDate.setTime(d);

                                // Whole days from the start of the window to the last update,
                                // clamped to 0 to 7. For example, a book updated three days ago
                                // gives 4, so with current section 10 the weekly range below
                                // starts at section 6.
                                long daysBetween = (long) Math.floor((float) (issueCreatedDate.getTimeInMillis() - oneWeekAgo.getTimeInMillis()) / (1000f * 60 * 60 * 24));
                                int numEnabledPages = (int) daysBetween;
                                if (numEnabledPages > 7) {
                                    numEnabledPages = 7;
                                }
                                if (numEnabledPages < 0) {
                                    numEnabledPages = 0;
                                }
                                // Floors the weekly range at section 1; the range always ends at
                                // the current section, because higher sections are excluded below.
                                int lowestEnabledPage = book.getCurrentSection() - numEnabledPages;
                                if (lowestEnabledPage < 1) {
                                    lowestEnabledPage = 1;
                                }

                                // Section numbers are kept as strings, so only the first record
                                // for each number is counted and later duplicates are ignored.
                                ArrayList<String> pagesSeen = new ArrayList();

                                for (int a=0; a < book.getSections().size(); a++) {
                                    IssueRecord record = (IssueRecord) book.getSections().get(a);

                                    // filter out duplicate issues
                                    if (pagesSeen.contains(String.valueOf(record.getSectionNumber()))) {
                                        continue;
                                    }
                                    pagesSeen.add(String.valueOf(record.getSectionNumber()));

                                    // The completed value is a fraction in which 1.0 means
                                    // finished, the same scale the issue rows use for the finished
                                    // check.
                                    float score = record.getPercentageCompleted();
                                    // Records past the book's current section count toward nothing.
                                    // Every other record adds one to the all-time total. The
                                    // record for the current section also counts toward today, but
                                    // only while the book is subscribed.
                                    if (record.getSectionNumber() <= book.getCurrentSection()) {
                                        allTimeCount += 1;
                                        allTimeScore += score;

                                        if (record.getSectionNumber() == book.getCurrentSection() && book.isSubscribed()) {
                                            todayCount += 1;
                                            todayScore += score;
                                        }

                                        // For example, with lowestEnabledPage 6 and current
                                        // section 10, sections 6 to 10 count toward the weekly
                                        // circle.
                                        if (record.getSectionNumber() >= lowestEnabledPage) {
                                            weeklyCount += 1;
                                            weeklyScore += score;
                                        }

                                    }
                                }
                            }

                        }
                    }
                }

                // get percentages for today, this week and all time
                float todayPercent = todayScore*100/todayCount;
                // Each percentage is the mean completed fraction times 100; two records at 1.0 and
                // 0.5 give 150 / 2 = 75.
                float thisWeekPercent = weeklyScore*100/weeklyCount;
                float allTimePercent = allTimeScore*100/allTimeCount;


                final TextView todayLabel = (TextView) convertView.findViewById(R.id.todayProgressLabel);
                final TextView thisWeekLabel = (TextView) convertView.findViewById(R.id.thisWeekProgressLabel);
                final TextView allTimeLabel = (TextView) convertView.findViewById(R.id.allTimeProgressLabel);

                todayBar.setProgress(todayPercent);
                thisWeekBar.setProgress(thisWeekPercent);
                allTimeBar.setProgress(allTimePercent);

                // The bars receive the float value, while the labels show it rounded, so 74.6 is
                // drawn as 74.6 and labelled "75%".
                todayLabel.setText(Math.round(todayPercent) + "%");
                thisWeekLabel.setText(Math.round(thisWeekPercent) + "%");
                allTimeLabel.setText(Math.round(allTimePercent) + "%");
            }
            else if (getItemViewType(position) == ((HomeFragment) host).typeSerial || getItemViewType(position) == ((HomeFragment) host).typeIssue) {
                // Initialize layout variables
                final TextView tv = (TextView) convertView.findViewById(R.id.bookRowTitle); // title
                // Serial and issue rows use the bold font for the title only; the two lines under
                // it keep the regular font loaded earlier.
                tv.setTypeface(Typeface.createFromAsset(((HomeFragment) host).getActivity().getAssets(), "fonts/quicksandbold.otf"));

                final TextView bottomRow = (TextView) convertView.findViewById(R.id.bookRowBottomRow);
                final TextView topRow = (TextView) convertView.findViewById(R.id.bookRowTopRow);

                topRow.setTypeface(font);
                bottomRow.setTypeface(font);

                tv.setText(mBook.getTitle());

                // dark mode
                int nightModeFlags = ((HomeFragment) host).getActivity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                // Only night mode gets the light title colour; the night-no, undefined and default
                // cases all set black.
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        tv.setTextColor(Color.parseColor("#cccccc"));
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        tv.setTextColor(Color.parseColor("#000000"));
                        break;
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        tv.setTextColor(Color.parseColor("#000000"));
                        break;
                    default:
                        tv.setTextColor(Color.parseColor("#000000"));


                }


                // Initialize common events and info that are shown between views

                if(getItemViewType(position) == ((HomeFragment) host).typeSerial) {
                    // Showing subscribed serials
                    topRow.setText(mBook.getAuthor());
                    // Subscribed is checked first, so a book flagged as both subscribed and paused
                    // shows "Subscribed"; with neither flag the line is cleared so recycled text
                    // does not remain.
                    if (mBook.isSubscribed()) {
                        bottomRow.setText("Subscribed");
                        bottomRow.setTextColor(Color.parseColor("#2980b9"));

                    } else if(mBook.isPaused()) {
                        bottomRow.setText("Paused");
                        bottomRow.setTextColor(Color.parseColor("#c0392b"));

                    } else {
                        bottomRow.setText("");
                    }

                    // events
                    convertView.setOnLongClickListener(new ItemLongClickListener(this, mBook, 1));
                    // Serial rows pass code 1 to the long-click listener and code 2 to the
                    // navigation listener, both with this adapter.
                    convertView.setOnClickListener(new NavigationClickListener(this, 2));

                }
                else if(getItemViewType(position) == ((HomeFragment) host).typeIssue) {


                    // defaults
                    bottomRow.setTextColor(Color.parseColor("#27ae60"));

                    // load the issue records of this book
                    Realm realm = Realm.getDefaultInstance();
                    // Looks up the records for the book's current section by book id and section
                    // number; the result set is read before the Realm instance is closed below.
                    RealmQuery<IssueRecord> query = realm.where(IssueRecord.class);
                    query.equalTo("bookID", mBook.getOid());
                    query.equalTo("sectionNumber", mBook.getCurrentSection());
                    io.realm.RealmResults results = query.findAll();

                    // A record is shown only when the book has reached section 1 or later and that
                    // section's record exists in Realm.
                    if (mBook.getCurrentSection() > 0 && results.size() > 0) {

                        topRow.setText("Issue " + mBook.getCurrentSection() + " of " + mBook.getSectionCount());

                        // If several records match, only the first in the result set is used.
                        IssueRecord record = (IssueRecord) results.first();
                        // show the finished overlay for completed issues
                        final ImageView finishedIcon = (ImageView) convertView.findViewById(R.id.bookFinishedOverlay);
                        final CircularProgressBar progressCircle = (CircularProgressBar) convertView.findViewById(R.id.bookProgress);
                        // The progress circle is reset to 0 before it is filled, so a recycled row
                        // does not show the previous book's value.
                        progressCircle.setProgressBarWidth(8f);
                        progressCircle.setProgress(0);

                        // percentage formatting
                        if (record.getPercentageCompleted() >= 1.0f) {
                            // A fraction of 1.0 or more counts as finished and draws a full
                            // circle, whatever the exact value.
                            finishedIcon.setVisibility(View.VISIBLE);
                            bottomRow.setText("Finished! \ud83c\udf89");

                            progressCircle.setProgress(100);
                            progressCircle.setColor(Color.parseColor("#2980b9"));

                        }
                        else {
                            // hide the finished overlay
                            finishedIcon.setVisibility(View.GONE);
                            // Reading time assumes 200 words a minute over the
                            // single-space-separated words of getText(), using integer division.
                            // So 1,150 words show 5 min, fewer than 200 show 0 min, and a null
                            // value counts as no words.
                            int wordCount = record.getText() != null ? record.getText().split(" ").length : 0;
                            String timeCount = String.valueOf(wordCount / 200);
                            bottomRow.setText("Reading time: " + timeCount + " min");

                            // The percentage is truncated, not rounded, so 0.499 gives 49 and a
                            // purple circle, while 0.5 gives 50 and a green one.
                            int percentage = (int) (100 * record.getPercentageCompleted());
                            progressCircle.setProgress(percentage);

                            if (percentage < 50) {
                                progressCircle.setColor(Color.parseColor("#8e44ad"));   // purple
                            } else {
                                progressCircle.setColor(Color.parseColor("#27ae60"));   // green
                            }
                        }

                    }
                    else {
                        // With no section yet, or no matching record, the top line is set to a
                        // blank space and the bottom line shows a message that depends on
                        // isAccessible.
                        topRow.setText(" ");
                        if (mBook.isAccessible()) {
                            bottomRow.setText("Generating first issue...");
                        } else {
                            bottomRow.setText("Downloading first issue...");
                        }
                    }
                    // Realm objects stop being readable once their instance is closed, so every
                    // value from record is read before this call.
                    realm.close();

                    // events
                    convertView.setOnLongClickListener(new UnsubscribeLongClickListener(this, mBook));
                    // Issue rows use an unsubscribe long-click listener and an issue click
                    // listener with code 4, instead of the serial row listeners.
                    convertView.setOnClickListener(new IssueRowClickListener(4, this));
                }


                // set the book cover
                final ImageView iv = (ImageView) convertView.findViewById(R.id.bookRowImage);
                // The cover path depends on both the book id and whether the book is accessible.
                // Picasso loads it into the row image through ImageTransform(1), with no
                // completion callback.
                final String imgPath = CoverImages.getCoverPath(mBook.getOid(), mBook.isAccessible());
                final RequestCreator creator = Picasso.with(((HomeFragment) host).getActivity().getApplicationContext()).load(imgPath);
                creator.transform(new ImageTransform(1));
                creator.into(iv, null);

            }

        }

        return convertView;
    }

    View row_view_settings(final int position, View convertView, final ViewGroup parent) {
        // Settings items are plain String keys; the key decides the text and the listener, and the
        // view type from viewTypes decides the layout.
        final String rowKey = (String) getItem(position);
        final SettingsFragment settings = (SettingsFragment) host;

        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext()); // new load
            // Layouts are chosen only when no recycled view is passed in; the codes used are 1 to
            // 5, and a recycled view always has the same type.
            if (getItemViewType(position) == 4) {
                convertView = inflater.inflate(R.layout.list_header, null); // load list header row template
            }
            else if(getItemViewType(position) == 5) {
                convertView = inflater.inflate(R.layout.countdown_row, null); // load list settings row template
            }
            else if(getItemViewType(position) == 3) {
                convertView = inflater.inflate(R.layout.genericlist, null); // load list settings row template
            }
            else if(getItemViewType(position) == 1) {
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
            }
            else if(getItemViewType(position) == 2) {
                convertView = inflater.inflate(R.layout.subtitle_cell_switch, null);
            }
        }


        // Header rows show the key string itself as their title, without looking it up.
        if (getItemViewType(position) == 4) { // is settings header
            final TextView titleReference = (TextView) convertView.findViewById(R.id.headerTitle);
            titleReference.setText(rowKey);

        } else if(getItemViewType(position) == 3) { // Generic list cell
            final TextView listTitle = (TextView) convertView.findViewById(R.id.genericTitle);

            listTitle.setTextColor(BookSyncHelper.getDayModeTextColor(((SettingsFragment) host).getActivity()));

            // Each known key sets its own title and passes its own action code to
            // SettingsClickListener; a key with no branch here gets neither a new title nor a new
            // listener.
            if (rowKey.equals("new_issue_delivery")) {
                listTitle.setText("New Issue Delivery Time");
                convertView.setOnClickListener(new SettingsClickListener(this, 5));
            }
            else if (rowKey.equals("font_settings")) {
                listTitle.setText("Font Settings");
                convertView.setOnClickListener(new SettingsClickListener(this, 6));
            }
            else if (rowKey.equals("reading_display_subsettings")) {
                listTitle.setText("Reading & Display Settings");
                convertView.setOnClickListener(new SettingsClickListener(this, 7));
            }
            else if (rowKey.equals("dark_theme")) {
                listTitle.setText("Dark Theme");
                convertView.setOnClickListener(new SettingsClickListener(this, 8));
            }
            else if (rowKey.equals("purchase_premium")) {
                listTitle.setText("Upgrade to Serial Premium");
                convertView.setOnClickListener(new SettingsClickListener(this, 9));
            }
            else if (rowKey.equals("goodreads_login")) {
                listTitle.setText("Link your Goodreads account");
                convertView.setOnClickListener(new SettingsClickListener(this, 10));
            }
            else if (rowKey.equals("login_existing")) {
                listTitle.setText("Log in to existing account");
                convertView.setOnClickListener(new SettingsClickListener(this, 11));
            }
            else if (rowKey.equals("setup_sync")) {
                listTitle.setText("Set up sync");
                convertView.setOnClickListener(new SettingsClickListener(this, 12));
            }
            else if (rowKey.equals("sync_accounts")) {
                listTitle.setText("Accounts");
                convertView.setOnClickListener(new SettingsClickListener(this, 13));
            }
            else if (rowKey.equals("sync_now")) {
                listTitle.setText("Sync now");
                convertView.setOnClickListener(new SettingsClickListener(this, 0));
            }
            else if (rowKey.equals("goodreads_settings")) {
                listTitle.setText("Edit Goodreads Account");
                convertView.setOnClickListener(new SettingsClickListener(this, 1));
            }
            else if (rowKey.equals("send_feedback")) {
                listTitle.setText("Send Feedback");
                convertView.setOnClickListener(new SettingsClickListener(this, 2));
            }
            else if (rowKey.equals("tip_jar")) {
                listTitle.setText("\u2764\ufe0f Tip Jar\ufe0f");
                convertView.setOnClickListener(new SettingsClickListener(this, 3));
            }
            else if (rowKey.equals("rate")) {
                listTitle.setText("\u2b50 Rate Serial Reader\ufe0f\ufe0f");
                convertView.setOnClickListener(new SettingsClickListener(this, 4));
            }
        }
        else if(getItemViewType(position) == 1) {

            // Type 1 rows always show the same fixed text, whatever their key.
            final TextView header = (TextView) convertView.findViewById(android.R.id.text1);
            header.setText("Primary");
            header.setTextColor(BookSyncHelper.getDayModeTextColor(((SettingsFragment)host).getActivity()));


        }

        else if(getItemViewType(position) == 2) { // Toggle button cells
            final TextView subtitleCellTitle = (TextView) convertView.findViewById(R.id.subtitleCellSwitchTitle);
            subtitleCellTitle.setTextColor(BookSyncHelper.getDayModeTextColor(settings.getActivity()));

            final TextView subtitleCellSubtitle = (TextView) convertView.findViewById(R.id.subtitleCellSwitchSubtitle);
            // The toggle's listener is cleared before setChecked, since setChecked calls any
            // attached listener; this stops a recycled row's old listener from firing with the new
            // row's saved state.
            final ToggleButton subtitleCellSwitch = (ToggleButton) convertView.findViewById(R.id.subtitleCellSwitch);

            // remove old listener to prevent weird states
            subtitleCellSwitch.setOnCheckedChangeListener(null);

            if (rowKey.equals("notifications_enabled")) {
                subtitleCellSubtitle.setText("Receive alerts when new issues arrive");
                subtitleCellTitle.setText("Enable Notifications");
                // Every toggle reads a boolean from the app's private preferences, defaulting to
                // true, and only then attaches a SettingsSwitchListener with its own code from 0
                // to 3.
                subtitleCellSwitch.setChecked(settings.getActivity().getSharedPreferences(settings.getString(R.string.preferences_label), Context.MODE_PRIVATE).getBoolean("notifications_enabled", true));
                subtitleCellSwitch.setOnCheckedChangeListener(new SettingsSwitchListener(this, 0));
            }
            else if (rowKey.equals("congrats_messages")) {
                subtitleCellSubtitle.setText("Display the congrats pop-ups after completing an issue");
                subtitleCellTitle.setText("Enable Congrats Messages");

                // set checked value based on preferences
                boolean congratsEnabled = settings.getActivity().getSharedPreferences(settings.getString(R.string.preferences_label), Context.MODE_PRIVATE).getBoolean("congrats_messages_enabled", true);
                // Both branches only copy the stored boolean into the switch, the same as the
                // direct setChecked calls used for the other keys.
                if (congratsEnabled) {
                    subtitleCellSwitch.setChecked(true);
                } else {
                    subtitleCellSwitch.setChecked(false);
                }
                subtitleCellSwitch.setOnCheckedChangeListener(new SettingsSwitchListener(this, 1));
            }
            else if (rowKey.equals("goodreads_toggle")) {
                subtitleCellSubtitle.setText("Automatically add your serials and update with your reading progress");
                subtitleCellTitle.setText("Enable Goodreads sync");
                subtitleCellTitle.setTextColor(BookSyncHelper.getDayModeTextColor(settings.getActivity()));

                // The preference value is boxed to Boolean and unboxed again by setChecked;
                // getBoolean never returns null, because the default is supplied.
                Boolean switchState = settings.getActivity().getSharedPreferences(settings.getString(R.string.preferences_label), Context.MODE_PRIVATE).getBoolean("goodreads_enabled", true);
                subtitleCellSwitch.setChecked(switchState);
                subtitleCellSwitch.setOnCheckedChangeListener(new SettingsSwitchListener(this, 2));
            }
            else if (rowKey.equals("sync_enabled")) {
                subtitleCellSubtitle.setText("Sync reading data");
                subtitleCellTitle.setText("Enable Sync");
                subtitleCellTitle.setTextColor(BookSyncHelper.getDayModeTextColor(settings.getActivity()));

                Boolean switchState = settings.getActivity().getSharedPreferences(settings.getString(R.string.preferences_label), Context.MODE_PRIVATE).getBoolean("sync_enabled", true);
                subtitleCellSwitch.setChecked(switchState);
                subtitleCellSwitch.setOnCheckedChangeListener(new SettingsSwitchListener(this, 3));
            }



        }

        else if (getItemViewType(position) == 5) { // countdown cell
            final TextView listTitle = (TextView) convertView.findViewById(R.id.countdownText);

            // Countdown-style settings rows use gray text to mark them as information, not
            // actions.
            listTitle.setTextColor(Color.GRAY);

            if (rowKey.equals("last_synced")) {
                // get sync preferences
                final SharedPreferences pref = settings.getActivity().getSharedPreferences(settings.getString(R.string.preferences_label), Context.MODE_PRIVATE);
                // The last sync time is stored as epoch milliseconds; 0, the default when the key
                // is absent, means no sync yet, and the text stays "N/A".
                long syncDate = pref.getLong("last_synced_date_long", 0);

                String dateText = "N/A";

                // The formatter uses a 12-hour clock with an AM/PM marker and a fixed US locale,
                // so the output does not change with the device language.
                if (syncDate > 0) {
                    Date simpleSyncDate = new Date();
                    simpleSyncDate.setTime(syncDate);
                    DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mma", Locale.US);
                    dateText = formatter.format(simpleSyncDate);
                }

                // A stored error flag takes priority: the saved reason, or "N/A", is shown instead
                // of the last sync time.
                Boolean errorEncountered = pref.getBoolean("sync_error_detected", false);
                if (errorEncountered) {
                    String errorReason = pref.getString("sync_error_reason", "N/A");
                    listTitle.setText("Error syncing:\n" + errorReason);
                } else {
                    listTitle.setText("Last synced:\n" + dateText);
                }

            } else if (rowKey.equals("goodreads_username")) {
                final SharedPreferences pref = settings.getActivity().getSharedPreferences(settings.getString(R.string.preferences_label), Context.MODE_PRIVATE);
                // The stored account name is shown after a fixed label, with "N/A" when the key is
                // absent.
                String usernameInfo = pref.getString("goodreads_username", "N/A");
                listTitle.setText("Goodreads account: " + usernameInfo);
            }
            else if (rowKey.equals("version_details")) {
                String versionNumberSnippet = "";
                // If the package lookup fails, the exception is printed and the version line stays
                // empty, while the other lines are still shown.
                try {
                    versionNumberSnippet = "Version " + getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                SharedPreferences pref = settings.getActivity().getSharedPreferences(settings.getString(R.string.preferences_label), Context.MODE_PRIVATE);
                // Three parts separated by line breaks: the version line, the stored sync user id
                // (empty when absent), and a fixed closing line.
                listTitle.setText(versionNumberSnippet + "\n" + pref.getString("bfastsync_user_id", "") + "\n\nCobbled together by Jordan Avery");
            }
        }



        return convertView;
    }

    View row_view_store(final int position, View convertView, final ViewGroup parent) {

        // Store items are JSONObjects; the view type from viewTypes is compared with the type-code
        // fields of the StoreActivity host.
        final JSONObject currentObj = (JSONObject) getItem(position);
        final StoreActivity store = (StoreActivity) host;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext()); // new load
            // Layouts are picked per store type code only for new views; a code matching none of
            // the five fields leaves convertView null.
            if (getItemViewType(position) == store.viewTypeHeader) {
                convertView = inflater.inflate(R.layout.list_header, null); // load list header row template
            }
            else if(getItemViewType(position) == store.viewTypeList) {
                convertView = inflater.inflate(R.layout.genericlist, null); // load generic row template
            }
            else if(getItemViewType(position) == store.viewTypeBook) {
                convertView = inflater.inflate(R.layout.store_book_list_view, null); // load book list template
            }
            else if(getItemViewType(position) == store.viewTypeGrid) {
                convertView = inflater.inflate(R.layout.store_grid_view, null); // load the grid view
            }
            else if(getItemViewType(position) == store.viewTypeFeatured) {
                convertView = inflater.inflate(R.layout.store_horizontal_view, null);
            }
        }

        if (getItemViewType(position) == store.viewTypeHeader) { // category header
            final TextView titleReference = (TextView) convertView.findViewById(R.id.headerTitle);
            titleReference.setTypeface(store.font);
            // JSONObject.get throws JSONException when "title" is absent; the error is printed and
            // the header keeps whatever text it had.
            try {
                titleReference.setText(currentObj.get("title").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(getItemViewType(position) == store.viewTypeBook) {

            // A book row is always replaced by row 0 of a new BookRowAdapter over the item's
            // "books" list, and the inflated or recycled view is discarded. If "books" is missing,
            // the error is printed and the inflated view is returned without content.
            List descriptions = null;
            // Same object as currentObj, fetched again; its "books" value is cast straight to
            // List, so it must hold a List and not a JSONArray.
            final JSONObject storeItem = (JSONObject) getItem(position);
            try {
                descriptions = (List) storeItem.get("books");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (descriptions != null) {
                final BookRowAdapter adapt = new BookRowAdapter(store.getApplicationContext(), descriptions, store);
                convertView = adapt.getView(0, null, parent);
            }

        }
        else if(getItemViewType(position) == store.viewTypeList) { // Generic list cell

            final JSONObject storeItem = (JSONObject) getItem(position);

            // A null item is skipped, so the recycled or newly inflated cell is returned as it is.
            if (storeItem != null) {
                final TextView searchTitle = (TextView) convertView.findViewById(R.id.genericTitle);
                searchTitle.setTypeface(store.font);

                // dark mode
                int nightModeFlags = store.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                // Same colour rule as the home title: light gray in night mode and black in every
                // other case.
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        searchTitle.setTextColor(Color.parseColor("#cccccc"));
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        searchTitle.setTextColor(Color.parseColor("#000000"));
                        break;
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        searchTitle.setTextColor(Color.parseColor("#000000"));
                        break;
                    default:
                        searchTitle.setTextColor(Color.parseColor("#000000"));
                }

                try {
                    searchTitle.setText(storeItem.get("title").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list cell's click listener gets code 7 together with the JSON item, so the
                // tap acts on this row's data.
                convertView.setOnClickListener(new app.reader.RowClickListener(this, 7, storeItem));
            }
        }
        else if(getItemViewType(position) == store.viewTypeGrid) {
            DisplayMetrics metrics = new DisplayMetrics();
            store.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The 130 dp cap is turned into pixels with the screen density; the same density turns
            // the 35 dp margin below into pixels.
            float maxColumnWidth = metrics.density * 130;

            // column width: (screen width - 35dp) / 3.5, at most 130dp
            final GridView gv = (GridView) convertView.findViewById(R.id.theGridView);
            Display display = store.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);


            // Worked example at density 2: a 720 px wide screen gives (720 − 70) / 3.5 ≈ 185.7, so
            // the column is 185 px; at 1080 px wide, about 288.6 exceeds the 260 px cap, so 260 is
            // used.
            float columnWidth = (float) (size.x - (metrics.density * 35)) / 3.5f;

            // The width is rounded down either way, because GridView.setColumnWidth takes whole
            // pixels.
            if (columnWidth > maxColumnWidth) {
                gv.setColumnWidth((int) maxColumnWidth);  // hard-code cell width here
            } else {
                gv.setColumnWidth((int) Math.floor(columnWidth));  // hard-code cell width here
            }
            // A new adapter over genreList is attached each time this row is bound.
            gv.setAdapter(new BookListAdapter(store, store.getApplicationContext(), R.layout.store_grid_view, store.genreList, 3));
        }
        else if(getItemViewType(position) == store.viewTypeFeatured) {
            final HorizontalGridView gv = (HorizontalGridView) convertView.findViewById(R.id.horizontalListView);
            // Row height 300 is in pixels, so it is not scaled by screen density, and the grid is
            // limited to a single row.
            gv.setRowHeight(300);
            gv.setNumRows(1);
            // A horizontal LinearLayoutManager is set on the HorizontalGridView, and
            // setHasFixedSize tells it that item changes do not change the grid's own size.
            gv.setLayoutManager(new LinearLayoutManager(store, LinearLayoutManager.HORIZONTAL, false));
            gv.setHasFixedSize(true);
            // A new adapter over the host's featuredBooks is attached each time this row is bound.
            gv.setAdapter(new StoreAdapter(store, store.getApplicationContext(),  store.featuredBooks));
        }

        return convertView;
    }
}
