/*
 * Shows one issue of a stored serial as swipeable pages in the user's reading settings. onCreate
 * finds the issue in Realm and converts its Markdown to HTML, then posts reloadViews. reloadViews
 * builds a TextPaint and a page size and launches ReadingPagerLoader on loaderScope, which splits
 * the HTML into pages. Each ReadingFragment takes its text from ReadingPageAdapter.pages and
 * paints stored highlights and notes by offsets into the static sectionFullText. A text selection
 * becomes a highlight, a note, or a dictionary or Wikipedia lookup. The Display and Notes menu
 * items toggle the settings panels and list the issue's notes.
 */
package org.tallenex.serialreader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.commonsware.cwac.anddown.AndDown;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;

import app.network.VolleyQueue;
import app.reader.Book;
import app.reader.DefinitionCallback;
import app.reader.HighlightNoteListener;
import app.reader.IssueRecord;
import app.reader.Highlight;
import app.reader.NoteDialogListener;
import app.reader.ReaderViewModel;
import app.reader.ReadingPagerLoader;
import app.reader.ReadingSettingsClickListener;
import app.reader.Note;
import app.reader.UiTaskRunnable;
import app.reader.WikiLookupListener;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import org.bson.types.ObjectId;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The reader: one issue of a stored serial ("book_oid", "target_section" = the issue number),
 * paged to the screen with the reading settings (font, size, margin, background). Selected text
 * can be highlighted, noted, looked up in the dictionary or on Wikipedia; the issue's notes can be
 * edited or deleted from the menu. ReadingPageChangeListener records the progress page by page.
 */
public class ReadingRootActivity extends AppCompatActivity {
    /** The system bar flags of the full-screen reader. */
    public static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;

    /**
     * Both fields are set to the same Realm object in onCreate.
     */
    public Book book;
    public Book currentBook;
    public String bookOid;
    /** The issue number the reader was opened at, passed on when it reopens. */
    public int targetSection;
    /** 1-based position of the open issue in the serial's section list. */
    public int sectionIndex;
    /**
     * This is the issue's own number, used to match highlights and notes. It is not the list
     * position held in sectionIndex.
     */
    public int issueNumber;
    public boolean isLoading;
    /**
     * Nothing shown here sets this flag. onWindowFocusChanged re-hides the system bars only while
     * it is true.
     */
    public boolean focusHandled;
    /** Where the page shown starts, as a share of the issue's text. */
    public float readPercent;
    public ViewPager pager;
    public SharedPreferences preferences;
    public float fontSize;
    public int userMargin;
    public int backgroundColor;
    public int textColor;
    public Typeface readingTypeface;
    public View rootFrame;
    public View fontPickerWrapper;
    public View fontEditWrapper;
    public View dictionaryWrapper;
    public String issueHtml;
    public CoroutineScope loaderScope;

    /** The background and text colours of a reading_background_color name. */
    public static int[] readingColors(Context context, String name) {
        // The name is compared with "black".equals(...), so a null name falls through to the
        // white/black pair, like any unknown name.
        if ("black".equals(name)) {
            return new int[]{ContextCompat.getColor(context, R.color.bgBlack), ContextCompat.getColor(context, R.color.textWhite)};
        } else if ("gray".equals(name)) {
            return new int[]{ContextCompat.getColor(context, R.color.bgGray), ContextCompat.getColor(context, R.color.textWhite)};
        } else if ("parchment".equals(name)) {
            return new int[]{ContextCompat.getColor(context, R.color.bgParchment), ContextCompat.getColor(context, R.color.textBlack)};
        }
        return new int[]{ContextCompat.getColor(context, R.color.bgWhite), ContextCompat.getColor(context, R.color.textBlack)};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_root);
        preferences = getSharedPreferences(getString(R.string.preferences_label), MODE_PRIVATE);
        bookOid = getIntent().getStringExtra("book_oid");
        // Without the extra, the reader opens issue 1. If the serial has no section numbered 1,
        // sectionIndexOf returns 0 and the activity finishes.
        targetSection = getIntent().getIntExtra("target_section", 1);
        issueNumber = targetSection;

        Realm realm = Realm.getDefaultInstance();
        currentBook = realm.where(Book.class).equalTo("oid", bookOid).findFirst();
        book = currentBook;
        sectionIndex = sectionIndexOf(issueNumber);
        // The early return stops the code below from dereferencing a missing book. It also means
        // loaderScope stays null, which onDestroy checks for.
        if (currentBook == null || sectionIndex <= 0) {
            finish();
            return;
        }
        // sectionIndex is 1-based, hence the minus one; the third issue in the list has index 3
        // and sits at get(2).
        IssueRecord section = currentBook.getSections().get(sectionIndex - 1);
        issueHtml = new AndDown().markdownToHtml(section.getText(), 0, 0);
        // The stored reading position is handed to ReaderViewModel in reloadViews, so pagination
        // can reopen at the same place.
        readPercent = section.realmGet$percentRead();

        getSupportActionBar().setTitle(currentBook.getTitle());
        getSupportActionBar().setSubtitle("Issue #" + issueNumber);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootFrame = findViewById(R.id.readingRootFrame);
        pager = findViewById(R.id.container);
        fontPickerWrapper = findViewById(R.id.fontPickerWrapper);
        fontEditWrapper = findViewById(R.id.fontEditWrapper);
        dictionaryWrapper = findViewById(R.id.dictionaryWrapper);
        // The array position is the index given to ReadingSettingsClickListener, so the order of
        // these ids decides what each button does.
        int[] buttons = {R.id.readingMarginUp, R.id.readingFontPicker, R.id.readingFontEdit, R.id.readingFontSmaller,
                R.id.readingFontLarger, R.id.readingBgWhite, R.id.readingBgParchment, R.id.readingBgGray,
                R.id.readingBgBlack, R.id.readingMarginDown};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new ReadingSettingsClickListener(this, i));
        }
        addFontButtons((LinearLayout) findViewById(R.id.fontPickerList));
        findViewById(R.id.dictionaryClose).setOnClickListener(v -> dictionaryWrapper.setVisibility(View.GONE));

        loaderScope = CoroutineScopeKt.MainScope();
        // This is posted rather than called so it usually runs after the pager is laid out and has
        // a real width and height. reloadViews falls back to the display size when either is still
        // 0.
        pager.post(this::reloadViews);
    }

    /** The 1-based position of an issue in the serial's section list, or 0. */
    public int sectionIndexOf(int number) {
        if (currentBook == null) {
            return 0;
        }
        // The search is linear and returns the first match. For sections numbered 3, 4 and 5,
        // number 4 gives 2 and number 7 gives 0.
        for (int i = 0; i < currentBook.getSections().size(); i++) {
            if (currentBook.getSections().get(i).getSectionNumber() == number) {
                return i + 1;
            }
        }
        return 0;
    }

    private void addFontButtons(LinearLayout list) {
        try {
            JSONArray fonts = new JSONArray(FontSettingsActivity.FONTS);
            for (int i = 0; i < fonts.length(); i++) {
                // final so the click lambda below can capture it. Each button stores its font name
                // and repaginates at once through reloadViews.
                final String name = fonts.getJSONObject(i).getString("name");
                Button button = new Button(this);
                button.setText(name);
                button.setTypeface(FontSettingsActivity.typefaceFor(this, name));
                button.setOnClickListener(v -> {
                    preferences.edit().putString("reading_font_name", name).apply();
                    reloadViews();
                });
                list.addView(button);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Reads the reading settings again and pages the issue anew, keeping the place. */
    public void reloadViews() {
        fontSize = preferences.getFloat("reading_font_size", 16f);
        userMargin = preferences.getInt("user_margin", 60);
        int[] colors = readingColors(this, preferences.getString("reading_background_color", "white"));
        backgroundColor = colors[0];
        textColor = colors[1];
        // The page typeface is static on ReadingFragment and must be set before the loader builds
        // pages, because every page reads it in onCreateView.
        readingTypeface = FontSettingsActivity.typefaceFor(this, preferences.getString("reading_font_name", "Quicksand"));
        ReadingFragment.pageTypeface = readingTypeface;
        rootFrame.setBackgroundColor(backgroundColor);
        findViewById(R.id.reading_loading_bar).setVisibility(View.VISIBLE);

        // The same typeface and size measure the text here and draw it in the fragments, so the
        // computed page breaks match what is displayed.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(readingTypeface);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getResources().getDisplayMetrics()));
        // The available text area is the pager size minus the margins on both sides. For example,
        // a 1080 px wide pager with a 60 px margin gives 960 px per line.
        int width = pager.getWidth() > 0 ? pager.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = pager.getHeight() > 0 ? pager.getHeight() : getResources().getDisplayMetrics().heightPixels;
        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.reading_page_padding);
        // Math.max(1, ...) keeps both dimensions positive when the margin or padding exceeds the
        // view, so pagination never gets a zero or negative size.
        ReaderViewModel viewModel = new ReaderViewModel(issueHtml, readPercent,
                Math.max(1, width - 2 * userMargin), Math.max(1, height - 2 * verticalPadding), paint);
        final ReadingPagerLoader loader = new ReadingPagerLoader(viewModel, this);
        // Each call starts a new load in loaderScope. All loads stop when onDestroy cancels the
        // scope.
        BuildersKt.launch(loaderScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> loader.load(continuation));
    }

    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && focusHandled) {
            hideSystemUi();
        }
    }

    /** Shows the dictionary panel and asks the server for the word's definitions. */
    public void lookUpWord(String word) {
        showDictionaryPanel(word);
        // The word is trimmed and URI-encoded, so spaces and punctuation in a selection cannot
        // break the query string.
        String url = "https://books.example/book/api/dictionary/?word=" + Uri.encode(word.trim());
        // DefinitionCallback handles the response; no error listener is given, so a failed request
        // just leaves the "Looking up…" text in place.
        VolleyQueue.get(this).add(new JsonObjectRequest(Request.Method.GET, url, null, new DefinitionCallback(this), null));
    }

    /** Shows the dictionary panel with Wikipedia's introduction for the term. */
    public void lookUpWikipedia(String term) {
        showDictionaryPanel(term);
        // exintro=1 limits the extract to the article's introduction. The same WikiLookupListener
        // serves as both the response and error listener.
        String url = "https://en.wikipedia.org/w/api.php?action=query&prop=extracts&format=json&exintro=1&titles="
                + Uri.encode(term.trim());
        WikiLookupListener listener = new WikiLookupListener(this);
        VolleyQueue.get(this).add(new JsonObjectRequest(Request.Method.GET, url, null, listener, listener));
    }

    private void showDictionaryPanel(String term) {
        ((TextView) findViewById(R.id.textDictionaryText)).setText("Looking up \u201c" + term.trim() + "\u201d\u2026");
        dictionaryWrapper.setVisibility(View.VISIBLE);
    }

    /** The open issue's notes; a picked one offers Edit and Delete (NoteDialogListener). */
    public void showNotes() {
        Realm realm = Realm.getDefaultInstance();
        // The query filters by serial and deleted flag only; the issue is matched in the loop
        // below.
        RealmResults<Note> results = realm.where(Note.class).equalTo("bookID", bookOid)
                .equalTo("deleted", Boolean.FALSE).findAll();
        final ArrayList<Note> notes = new ArrayList<Note>();
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < results.size(); i++) {
            Note note = results.get(i);
            if (note.getSectionNumber() == issueNumber) {
                // notes and labels are filled together, so the dialog's item index `which` picks
                // the matching Note.
                notes.add(note);
                labels.add(note.getNoteText());
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notes");
        if (notes.isEmpty()) {
            builder.setMessage("No notes in this issue yet. Select some text to add one.");
        } else {
            builder.setItems(labels.toArray(new String[0]), (dialog, which) -> showNoteMenu(notes.get(which)));
        }
        builder.setNegativeButton("Close", null);
        builder.create().show();
    }

    private void showNoteMenu(Note note) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u201c" + note.getText() + "\u201d");
        builder.setMessage(note.getNoteText());
        // The int passed to NoteDialogListener picks the action: 0 for the Edit button, 1 for
        // Delete.
        builder.setPositiveButton("Edit Note", new NoteDialogListener(this, note, 0));
        builder.setNegativeButton("Delete", new NoteDialogListener(this, note, 1));
        builder.setNeutralButton("Close", null);
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, "Display").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 2, 0, "Notes");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case 1:
                // This toggles the panels: if either is open, both close; otherwise the edit panel
                // opens. The picker is always closed here.
                boolean open = fontEditWrapper.getVisibility() == View.VISIBLE || fontPickerWrapper.getVisibility() == View.VISIBLE;
                fontPickerWrapper.setVisibility(View.GONE);
                fontEditWrapper.setVisibility(open ? View.GONE : View.VISIBLE);
                return true;
            case 2:
                showNotes();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        // loaderScope is null when onCreate finished early because the book or issue was missing.
        if (loaderScope != null) {
            CoroutineScopeKt.cancel(loaderScope, null);
        }
        super.onDestroy();
    }

    /**
     * One page of the issue. The page text comes from the pager's adapter; stored highlights and
     * notes that fall on it are painted, and selected text can be highlighted, noted or looked up.
     */
    public static class ReadingFragment extends Fragment {
        /** The reading typeface of every page. */
        public static Typeface pageTypeface;
        /** The issue's whole text (each page is a piece of it), which highlight offsets count in. */
        public static String sectionFullText = "";
        public final int highlightColor = 0x66F1C40F;
        public final int noteColor = 0x663498DB;

        public static ReadingFragment newInstance(int page) {
            ReadingFragment fragment = new ReadingFragment();
            Bundle args = new Bundle();
            args.putInt("page", page);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final ReadingRootActivity activity = (ReadingRootActivity) getActivity();
            View view = inflater.inflate(R.layout.fragment_reading_page, container, false);
            final NoScrollTextView textView = view.findViewById(R.id.readingPageText);
            int page = getArguments().getInt("page");
            CharSequence text = "";
            // The text is left empty when the adapter is missing or the page index is past the
            // current pages, for example after repagination produced fewer pages.
            if (activity.pager != null && activity.pager.getAdapter() instanceof ReadingPageAdapter) {
                ArrayList<CharSequence> pages = ((ReadingPageAdapter) activity.pager.getAdapter()).pages;
                if (page < pages.size()) {
                    text = pages.get(page);
                }
            }
            int verticalPadding = getResources().getDimensionPixelSize(R.dimen.reading_page_padding);
            // The padding comes from the same margin and dimension reloadViews subtracted, so the
            // view's text area equals the area the pages were measured for.
            textView.setPadding(activity.userMargin, verticalPadding, activity.userMargin, verticalPadding);
            textView.setTypeface(pageTypeface);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.fontSize);
            textView.setTextColor(activity.textColor);
            textView.setText(markedText(activity, text), TextView.BufferType.SPANNABLE);
            textView.setTextIsSelectable(true);
            textView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    menu.add(0, 11, 0, "Highlight");
                    menu.add(0, 12, 0, "Note");
                    menu.add(0, 13, 0, "Define");
                    menu.add(0, 14, 0, "Wikipedia");
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells the system the menu built in onCreateActionMode did
                    // not change.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // The selection ends can arrive in either order, depending on which way the
                    // user dragged, so they are normalised. An empty selection yields false and
                    // leaves the action mode open.
                    int start = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
                    int end = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());
                    if (start < 0 || end <= start) {
                        return false;
                    }
                    String selected = textView.getText().subSequence(start, end).toString();
                    switch (item.getItemId()) {
                        case 11:
                            saveHighlight(textView, start, end, selected);
                            break;
                        case 12:
                            askForNote(textView, start, end, selected);
                            break;
                        case 13:
                            activity.lookUpWord(selected);
                            break;
                        default:
                            // The default branch serves item 14, Wikipedia.
                            activity.lookUpWikipedia(selected);
                            break;
                    }
                    mode.finish();
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
            return view;
        }

        /** The page text with the stored highlights and notes of this issue painted on it. */
        private CharSequence markedText(ReadingRootActivity activity, CharSequence text) {
            SpannableStringBuilder marked = new SpannableStringBuilder(text);
            // pageStart is this page's offset within the issue. If the page text is not found, or
            // the page is empty, it is shown without marks.
            int pageStart = sectionFullText.indexOf(text.toString());
            if (pageStart < 0 || text.length() == 0) {
                return marked;
            }
            Realm realm = Realm.getDefaultInstance();
            RealmResults<Highlight> highlights = realm.where(Highlight.class).equalTo("bookID", activity.bookOid)
                    .equalTo("deleted", Boolean.FALSE).findAll();
            for (int i = 0; i < highlights.size(); i++) {
                Highlight highlight = highlights.get(i);
                if (highlight.getSectionNumber() == activity.issueNumber) {
                    // Stored ranges are issue-wide, so subtracting pageStart makes them
                    // page-local. For example, a highlight at 1200 of length 30 on a page starting
                    // at 1000 covers page characters 200 to 230.
                    paint(marked, highlight.getRangeLocation() - pageStart, highlight.getRangeLength(), highlightColor);
                }
            }
            RealmResults<Note> notes = realm.where(Note.class).equalTo("bookID", activity.bookOid)
                    .equalTo("deleted", Boolean.FALSE).findAll();
            for (int i = 0; i < notes.size(); i++) {
                Note note = notes.get(i);
                if (note.getSectionNumber() == activity.issueNumber) {
                    // Notes are painted after highlights, so where both overlap, both translucent
                    // backgrounds stack.
                    paint(marked, note.getRangeLocation() - pageStart, note.getRangeLength(), noteColor);
                }
            }
            return marked;
        }

        private static void paint(SpannableStringBuilder text, int start, int length, int color) {
            // The span is clipped to the page. With start -10 and length 30 (a mark beginning on
            // the previous page), it covers 0 to 20. A mark lying wholly off the page gives start
            // >= end and is skipped.
            int end = Math.min(text.length(), start + length);
            start = Math.max(0, start);
            if (start < end) {
                text.setSpan(new BackgroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /** Stores the selection as a highlight; the next sync sends it on. */
        private void saveHighlight(TextView textView, int start, int end, final String selected) {
            final ReadingRootActivity activity = (ReadingRootActivity) getActivity();
            SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText());
            // The span is drawn at once for feedback. The stored record is what markedText paints
            // when the page is built again.
            spannable.setSpan(new BackgroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
            // This converts the page offset to the issue offset that markedText later subtracts
            // again. A selection at 15 on a page starting at 4000 is stored as 4015.
            final int location = sectionFullText.indexOf(textView.getText().toString()) + start;
            final int length = end - start;
            final String bookOid = activity.bookOid;
            final int issue = activity.issueNumber;
            // The values are copied into finals first because the transaction runs on a background
            // thread and must not touch views or the activity's fields. The new record gets a
            // fresh ObjectId string as its oid.
            Realm.getDefaultInstance().executeTransactionAsync(realm -> {
                Highlight highlight = realm.createObject(Highlight.class);
                highlight.setBook(realm.where(Book.class).equalTo("oid", bookOid).findFirst());
                highlight.setBookId(bookOid);
                highlight.setSectionNumber(issue);
                highlight.setRangeLocation(location);
                highlight.setRangeLength(length);
                highlight.setText(selected);
                highlight.setDeleted(Boolean.FALSE);
                highlight.setDateCreated(new Date());
                highlight.setStatusChangeDate(new Date());
                highlight.setOid(new ObjectId().toString());
            }, new DefinitionCallback(activity), null);
        }

        /** Asks for the note's text; HighlightNoteListener stores it with the selection. */
        private void askForNote(NoScrollTextView textView, int start, int end, String selected) {
            ReadingRootActivity activity = (ReadingRootActivity) getActivity();
            View noteView = LayoutInflater.from(activity).inflate(R.layout.note_text, null);
            EditText editor = noteView.findViewById(R.id.note_text_view);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Add Note");
            builder.setView(noteView);
            // The range and selected text go to HighlightNoteListener, which stores them with the
            // entered note when Save is pressed.
            builder.setPositiveButton("Save", new HighlightNoteListener(this, editor, textView, start, end, selected));
            builder.setNegativeButton("Cancel", null);
            builder.create().show();
            editor.requestFocus();
            // Posting to the editor runs the UiTaskRunnable after the dialog's layout pass, not
            // during show().
            editor.post(new UiTaskRunnable(activity, editor, 0));
        }
    }
}
