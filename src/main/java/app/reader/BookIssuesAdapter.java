/*
 * Draws the rows of the book issues screen: a header with cover and progress, a tab bar, message
 * rows, issue rows, a button and on/off switches. getView works in two stages. When ListView
 * passes no view to reuse, it inflates a layout for the row kind and sets up the parts that never
 * change. Then, for each non-null item, it fills in data from the Book found in Realm by
 * activity.bookId and from activity state such as percentRead and issuesJson. Taps go to
 * BookIssuesClickListener with an action number for each spot: 0 for rewind, 1 to 3 for the tabs,
 * 4 for readable issues, 5 for upcoming issues and 6 for the button. Switch changes go to
 * PremiumToggleListener, and long presses on readable issues go to MarkReadLongClickListener.
 */
package app.reader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.book.sync.BookSyncHelper;
import app.images.CoverImages;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.BookIssuesActivity;

/**
 * Adapter for the book issues screen. Each position's row kind comes from viewTypes and is
 * compared against the activity's viewType values. viewTypes is not set here, so it
 * must be assigned, one entry per item, before the list is drawn.
 */
public final class BookIssuesAdapter extends ArrayAdapter {
    public static final int defaultViewType = 0;
    /**
     * Holds boxed Integers, one per adapter position. getItemViewType unboxes them, so a null
     * entry throws NullPointerException.
     */
    public ArrayList viewTypes;
    public final BookIssuesActivity activity;

    public BookIssuesAdapter(BookIssuesActivity activity, Context context, ArrayList arrayList) {
        // The layout id passed to the superclass is not what getView inflates. getView picks its
        // own layout per row kind and never calls super.getView.
        super(context, org.tallenex.serialreader.R.layout.book_row, arrayList);
        this.activity = activity;
    }

    @Override
    public final int getItemViewType(int position) {
        // ListView requires each returned value to be from 0 to getViewTypeCount() - 1. With the
        // count fixed at 7, every viewTypes entry and every activity viewType value must be
        // between 0 and 6.
        return (Integer)this.viewTypes.get(position);
    }

    @Override
    public final int getViewTypeCount() {
        // Seven recycling pools are declared, one per possible row kind value. ListView only
        // passes a recycled view back to a position of the same kind.
        return 7;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Items must be IssueRecord instances or null. A null item still gets its layout inflated,
        // but the data binding below is skipped.
        IssueRecord listItem = (IssueRecord)this.getItem(position);
        BookIssuesActivity activity = this.activity;
        // This block runs only for a freshly inflated row. Anything set here, such as the message
        // text or the checked tab, stays as set when ListView reuses the view for another position
        // of the same kind.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            if (this.getItemViewType(position) == activity.viewTypeHeader.intValue()) {
                convertView = inflater.inflate(org.tallenex.serialreader.R.layout.book_details_header, null);
                convertView.setBackgroundColor(BookSyncHelper.getNightModeTextColor(activity));
                // 0 is View.VISIBLE, which shows the progress wrapper that the header layout
                // carries.
                convertView.findViewById(org.tallenex.serialreader.R.id.bookProgressWrapper).setVisibility(0);
            } else if (this.getItemViewType(position) == activity.viewTypeButton.intValue()) {
                convertView = inflater.inflate(org.tallenex.serialreader.R.layout.list_button, null);
            } else if (this.getItemViewType(position) == activity.viewTypeMessage.intValue()) {
                // Message rows share one layout. Only a row named "rewindSerial" is clickable and shows
                // the rewind target rewindIssue. All other message rows show the no-unread message.
                if (listItem.getBookId() != null && listItem.getBookId().equals("rewindSerial")) {
                    convertView = inflater.inflate(org.tallenex.serialreader.R.layout.countdown_row, null);
                    // The rewind row is the only message row that gets a click listener. Action 0
                    // is handled in BookIssuesClickListener.
                    convertView.setOnClickListener(new BookIssuesClickListener(this, 0));
                    TextView countdownLabel = (TextView)convertView.findViewById(org.tallenex.serialreader.R.id.countdownText);
                    countdownLabel.setText("Rewind to issue #" + activity.rewindIssue);
                    Typeface regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/quicksandregular.otf");
                    countdownLabel.setTypeface(regularFont);
                    countdownLabel.setTextColor(BookSyncHelper.getDayModeTextColor(activity));
                    countdownLabel.setAlpha(0.8f);
                } else {
                    convertView = inflater.inflate(org.tallenex.serialreader.R.layout.countdown_row, null);
                    TextView countdownLabel = (TextView)convertView.findViewById(org.tallenex.serialreader.R.id.countdownText);
                    countdownLabel.setText("No unread issues \ud83c\udf89");
                    Typeface regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/quicksandregular.otf");
                    countdownLabel.setTypeface(regularFont);
                    countdownLabel.setTextColor(BookSyncHelper.getDayModeTextColor(activity));
                    countdownLabel.setAlpha(0.8f);
                }
            } else if (this.getItemViewType(position) == activity.viewTypeTabs.intValue()) {
                convertView = inflater.inflate(org.tallenex.serialreader.R.layout.book_issues_segmented_control, null);
                SegmentedGroup buttonToggle = (SegmentedGroup)convertView.findViewById(org.tallenex.serialreader.R.id.book_issues_options);
                buttonToggle.setBackgroundColor(BookSyncHelper.getNightModeTextColor(activity));
                // Checking a different segment is reported to AllIssuesRadioListener. Each button
                // also gets its own click listener below, so a tap on an already checked button
                // still gives the adapter a callback.
                buttonToggle.setOnCheckedChangeListener(new AllIssuesRadioListener(this));
                Typeface regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/quicksandregular.otf");
                RadioButton unreadIssuesButton = (RadioButton)convertView.findViewById(org.tallenex.serialreader.R.id.buttonUnread);
                RadioButton allIssuesButton = (RadioButton)convertView.findViewById(org.tallenex.serialreader.R.id.buttonAll);
                RadioButton settingsButton = (RadioButton)convertView.findViewById(org.tallenex.serialreader.R.id.buttonSettings);
                allIssuesButton.setTypeface(regularFont);
                unreadIssuesButton.setTypeface(regularFont);
                settingsButton.setTypeface(regularFont);
                // Actions 1, 2 and 3 map to the Unread, All Issues and Settings buttons in that
                // order.
                unreadIssuesButton.setOnClickListener(new BookIssuesClickListener(this, 1));
                // The arrow on "All Issues" follows sortDescending: down when true, up otherwise.
                if (activity.sortDescending) {
                    allIssuesButton.setText("All Issues \u25bc");
                } else {
                    allIssuesButton.setText("All Issues \u25b2");
                }
                allIssuesButton.setOnClickListener(new BookIssuesClickListener(this, 2));
                settingsButton.setOnClickListener(new BookIssuesClickListener(this, 3));
                // A switch on a String throws NullPointerException when targetTab is null. An unknown
                // value leaves no button checked.
                String string = activity.targetTab;
                switch (string) {
                    case "unread_issues":
                        unreadIssuesButton.setChecked(true);
                        break;
                    case "all_issues":
                        allIssuesButton.setChecked(true);
                        break;
                    case "settings":
                        settingsButton.setChecked(true);
                        break;
                    default:
                        break;
                }
            } else if (this.getItemViewType(position) == activity.viewTypeSwitch.intValue()) {
                convertView = inflater.inflate(org.tallenex.serialreader.R.layout.subtitle_cell_switch, null);
            } else {
                convertView = inflater.inflate(org.tallenex.serialreader.R.layout.issue_row, null);
            }
        }
        // The position is stored as the view id, and the long-press setup below reads it back.
        // Because this is set on every bind, a recycled view always carries its current position.
        convertView.setId(position);
        // The font is loaded from assets again on every getView call. The branches above also load
        // it separately during inflation.
        Typeface regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/quicksandregular.otf");
        if (listItem != null) {
            // The book is looked up by oid bookId for every non-null item, whatever its row kind. The
            // header, issue and switch branches dereference it without a null check.
            Realm realm = Realm.getDefaultInstance();
            RealmQuery query = realm.where(Book.class);
            query.equalTo("oid", activity.bookId);
            // first() takes the first match, so a Book with oid equal to activity.bookId must
            // already be stored before the list is drawn.
            Book book = (Book)query.findAll().first();
            if (this.getItemViewType(position) == activity.viewTypeHeader.intValue()) {
                TextView bookTitle = (TextView)convertView.findViewById(org.tallenex.serialreader.R.id.bookHeaderTitle);
                bookTitle.setText(book.getTitle());
                bookTitle.setTextColor(BookSyncHelper.getDayModeTextColor(activity));
                Typeface boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/quicksandbold.otf");
                bookTitle.setTypeface(boldFont);
                TextView bookDescription = (TextView)convertView.findViewById(org.tallenex.serialreader.R.id.bookHeaderSubtitle);
                bookDescription.setText(book.getAuthor());
                bookDescription.setTypeface(regularFont);
                ((TextView)convertView.findViewById(org.tallenex.serialreader.R.id.bookHeaderDescription)).setVisibility(8);
                ((TextView)convertView.findViewById(org.tallenex.serialreader.R.id.bookHeaderYear)).setVisibility(8);
                ((TextView)convertView.findViewById(org.tallenex.serialreader.R.id.bookHeaderIssueCount)).setVisibility(8);
                ((Button)convertView.findViewById(org.tallenex.serialreader.R.id.bookHeaderSubscribeButton)).setVisibility(8);
                ((Button)convertView.findViewById(org.tallenex.serialreader.R.id.bookHeaderReadLaterButton)).setVisibility(8);
                ImageView bookImageView = (ImageView)convertView.findViewById(org.tallenex.serialreader.R.id.bookHeaderImage);
                String imageUrl = CoverImages.getCoverPath(book.getOid(), book.isAccessible());
                RequestCreator request = Picasso.with(activity.getApplicationContext()).load(imageUrl);
                // The cover loads asynchronously through Picasso into the image view, after
                // passing through ImageTransform(1). No callback is given.
                request.transform(new ImageTransform(1));
                request.into(bookImageView, null);
                TextView textView = (TextView)convertView.findViewById(org.tallenex.serialreader.R.id.progressText);
                // percentRead is rounded to a whole percent, e.g. 42.6 becomes "43% read".
                textView.setText(Math.round(activity.percentRead) + "% read");
                View progressBarBackground = convertView.findViewById(org.tallenex.serialreader.R.id.bookProgessBarWrapper);
                if (BookSyncHelper.isDarkMode(activity)) {
                    progressBarBackground.setBackgroundColor(Color.parseColor("#333333"));
                } else {
                    progressBarBackground.setBackgroundColor(Color.parseColor("#cccccc"));
                }
                // The listener is attached to the progress bar's view tree observer, so
                // ProgressBarLayoutListener runs after layout passes, when the bar has measured
                // sizes. A new listener is added on every bind of the header.
                convertView.findViewById(org.tallenex.serialreader.R.id.bookProgressBar).getViewTreeObserver().addOnGlobalLayoutListener(new ProgressBarLayoutListener(this));
            } else if (this.getItemViewType(position) == activity.viewTypeIssue.intValue()) {
                TextView issuePercent = (TextView)convertView.findViewById(org.tallenex.serialreader.R.id.issueProgressLabel);
                // The fraction becomes a whole percent by truncation. For example, 0.426f times
                // 100 is 42.6, which becomes 42, unlike the header's rounding.
                int calculatedPercent = (int)(listItem.getPercentageCompleted() * 100.0f);
                CircularProgressBar progressBar = (CircularProgressBar)convertView.findViewById(org.tallenex.serialreader.R.id.issueProgressBar);
                TextView issueNumber = (TextView)convertView.findViewById(org.tallenex.serialreader.R.id.issueNumberLabel);
                issueNumber.setText("Issue #" + listItem.getSectionNumber());
                issueNumber.setTextColor(BookSyncHelper.getDayModeTextColor(activity));
                Typeface boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/quicksandbold.otf");
                issueNumber.setTypeface(boldFont);
                TextView issueHeaderText = (TextView)convertView.findViewById(org.tallenex.serialreader.R.id.issueHeaderLabel);
                issueHeaderText.setTypeface(boldFont);
                issueHeaderText.setTextSize(12.0f);
                TextView issuePreviewText = (TextView)convertView.findViewById(org.tallenex.serialreader.R.id.issuePreviewText);
                Typeface italicFont = Typeface.createFromAsset(activity.getAssets(), "fonts/quicksanditalic.otf");
                issuePreviewText.setTypeface(italicFont);
                TextView minReadTime = (TextView)convertView.findViewById(org.tallenex.serialreader.R.id.issueReadingTime);
                minReadTime.setTypeface(regularFont);
                issuePercent.setAlpha(1.0f);
                progressBar.setAlpha(1.0f);
                // Only issue numbers up to book.getCurrentSection() are shown as readable issues. Higher
                // numbers render greyed out as upcoming.
                if (listItem.getSectionNumber() <= book.getCurrentSection()) {
                    issuePercent.setText(calculatedPercent + "%");
                    progressBar.setProgress(calculatedPercent);
                    // There are four bands: 0 or less, 1 to 49, 50 to 99, and 100 or more. For
                    // example, 0.75 gives 75 and takes the third band. Each band sets the label
                    // color and a bar background that also depends on dark mode.
                    if (calculatedPercent <= 0) {
                        issuePercent.setTextColor(Color.parseColor("#cccccc"));
                        if (BookSyncHelper.isDarkMode(activity)) {
                            progressBar.setBackgroundColor(Color.parseColor("#333333"));
                        } else {
                            progressBar.setBackgroundColor(Color.parseColor("#cccccc"));
                        }
                    } else if (calculatedPercent < 50) {
                        issuePercent.setTextColor(Color.parseColor("#8e44ad"));
                        if (BookSyncHelper.isDarkMode(activity)) {
                            progressBar.setBackgroundColor(Color.parseColor("#572A6A"));
                        } else {
                            progressBar.setBackgroundColor(Color.parseColor("#dfcae8"));
                        }
                        progressBar.setColor(Color.parseColor("#8e44ad"));
                    } else if (calculatedPercent < 100) {
                        issuePercent.setTextColor(Color.parseColor("#27ae60"));
                        if (BookSyncHelper.isDarkMode(activity)) {
                            progressBar.setBackgroundColor(Color.parseColor("#124A2A"));
                        } else {
                            progressBar.setBackgroundColor(Color.parseColor("#82e3aa"));
                        }
                        progressBar.setColor(Color.parseColor("#27ae60"));
                    } else {
                        issuePercent.setTextColor(Color.parseColor("#2980b9"));
                        if (BookSyncHelper.isDarkMode(activity)) {
                            progressBar.setBackgroundColor(Color.parseColor("#17425F"));
                        } else {
                            progressBar.setBackgroundColor(Color.parseColor("#2980b9"));
                        }
                        progressBar.setColor(Color.parseColor("#2980b9"));
                    }
                    try {
                        JSONObject linkObject;
                        String sectionKey = String.valueOf(listItem.getSectionNumber());
                        // issuesJson is keyed by the section number as a string, so issue 3 reads
                        // key "3". Each entry must hold headerString, textToUse and minEstimate. A
                        // missing field throws JSONException, which is logged, and the texts set
                        // before that point stay.
                        if (activity.issuesJson != null && activity.issuesJson.has(sectionKey)) {
                            linkObject = (JSONObject)activity.issuesJson.get(sectionKey);
                            String headerString = linkObject.getString("headerString");
                            // An empty header is hidden with GONE, which frees the label's space;
                            // a recycled row shows its header again with VISIBLE.
                            if (headerString.equals("")) {
                                issueHeaderText.setVisibility(8);
                                issueHeaderText.setText("");
                            } else {
                                issueHeaderText.setVisibility(0);
                                issueHeaderText.setText(Html.fromHtml(headerString));
                            }
                            String linkText = linkObject.getString("textToUse");
                            issuePreviewText.setText(Html.fromHtml(linkText));
                            String preparedEstimate = linkObject.getString("minEstimate");
                            minReadTime.setText("Reading time: " + preparedEstimate + " min");
                        } else {
                            issueHeaderText.setVisibility(8);
                            issueHeaderText.setText("");
                            minReadTime.setText("Reading time: N/A");
                            issuePreviewText.setText("Issue Preview Unavailable");
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    convertView.setOnClickListener(new BookIssuesClickListener(this, 4));
                    // The view id equals the position set above, so this is the same record as
                    // listItem.
                    IssueRecord record = (IssueRecord)this.getItem(convertView.getId());
                    Integer sectionNumber = record.getSectionNumber();
                    // The record and its section number are captured now, so a long press acts on
                    // the issue this view showed when it was last bound.
                    convertView.setOnLongClickListener(new MarkReadLongClickListener(this, record, sectionNumber));
                } else {
                    issuePercent.setText("0%");
                    progressBar.setProgress(0.0f);
                    issuePercent.setAlpha(0.5f);
                    progressBar.setAlpha(0.5f);
                    issuePercent.setTextColor(Color.parseColor("#cccccc"));
                    progressBar.setBackgroundColor(Color.parseColor("#cccccc"));
                    String headerString = "Upcoming Issue";
                    // issuesJson is not null-checked here. The broad catch handles a null map, a
                    // missing key or a missing field, and in every such case the fallback
                    // "Upcoming Issue" header stays.
                    try {
                        String sectionKey = String.valueOf(listItem.getSectionNumber());
                        JSONObject linkObject = (JSONObject)activity.issuesJson.get(sectionKey);
                        headerString = linkObject.getString("headerString");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An upcoming issue whose entry has an empty headerString shows no header at
                    // all, not the fallback.
                    if (headerString.equals("")) {
                        issueHeaderText.setVisibility(8);
                        issueHeaderText.setText("");
                    } else {
                        issueHeaderText.setVisibility(0);
                        issueHeaderText.setText(Html.fromHtml(headerString));
                    }
                    issuePreviewText.setText("Upcoming - Tap to Read Ahead!");
                    minReadTime.setText("");
                    // Upcoming rows get click action 5 and no long-press listener; one left by a
                    // recycled readable row is removed.
                    convertView.setOnClickListener(new BookIssuesClickListener(this, 5));
                    convertView.setOnLongClickListener(null);
                }
            } else if (this.getItemViewType(position) == activity.viewTypeButton.intValue()) {
                Button button = (Button)convertView.findViewById(org.tallenex.serialreader.R.id.list_button);
                // A new listener with action 6 replaces any previous one on every bind.
                button.setOnClickListener(new BookIssuesClickListener(this, 6));
            } else if (this.getItemViewType(position) == activity.viewTypeSwitch.intValue()) {
                TextView switchTitle = (TextView)convertView.findViewById(org.tallenex.serialreader.R.id.subtitleCellSwitchTitle);
                TextView switchSubtitle = (TextView)convertView.findViewById(org.tallenex.serialreader.R.id.subtitleCellSwitchSubtitle);
                ToggleButton toggleSwitch = (ToggleButton)convertView.findViewById(org.tallenex.serialreader.R.id.subtitleCellSwitch);
                switchTitle.setTextColor(BookSyncHelper.getDayModeTextColor(activity));
                // Switch rows must have a non-null name, because it is dereferenced directly here.
                if (listItem.getBookId().equals("pauseSerial")) {
                    switchTitle.setText("Pause Serial");
                    switchSubtitle.setText("Stop delivery of new issues.");
                    toggleSwitch.setTextOn("Paused");
                    // The listener is removed before restoring the checked state so that
                    // setChecked does not fire PremiumToggleListener. It is reattached afterwards.
                    // The state is set both ways, since a recycled row may hold the other switch's.
                    toggleSwitch.setOnCheckedChangeListener(null);
                    toggleSwitch.setChecked(book.isPaused());
                    toggleSwitch.setOnCheckedChangeListener(new PremiumToggleListener(this, 1));
                } else if (listItem.getBookId().equals("readSerialLater")) {
                    switchTitle.setText("Read Later");
                    switchSubtitle.setText("Add to your Read Later archived list. Saves your progress");
                    toggleSwitch.setTextOn("Read Later");
                    toggleSwitch.setOnCheckedChangeListener(null);
                    // The Read Later switch follows book.isReadLater(), just as the Pause switch follows
                    // book.isPaused().
                    toggleSwitch.setChecked(book.isReadLater());
                    toggleSwitch.setOnCheckedChangeListener(new PremiumToggleListener(this, 0));
                }
            }
            realm.close();
        }
        return convertView;
    }
}
