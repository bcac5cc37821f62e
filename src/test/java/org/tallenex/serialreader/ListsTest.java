/*
 * Robolectric tests of the main screen's drawer lists (highlights, notes, badges, read later) and
 * of CompletedBooksActivity. store saves a serial through BookSaveTransaction with the flags and
 * progress a test needs. mark opens ReadingRootActivity, selects a word on the visible page and
 * runs one item of the page's selection action mode, which makes a highlight or, through a dialog,
 * a note. open fires a drawer menu item and returns the list it shows. Rows are read as joined
 * texts, either from fresh adapter views (row) or from laid-out children (child), so that clicks
 * and long presses hit real list children; the tests then check started intents, dialogs, Realm
 * objects and, in one test, the server's copy of the account after a sync.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.reader.Book;
import app.reader.BookSaveTransaction;
import app.reader.Highlight;
import app.reader.Note;
import app.reader.SyncResponseTransaction;
import app.reader.SyncStarter;

import com.google.android.material.navigation.NavigationView;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J31 to J34: the drawer's Highlights, Notes, Badges and Read Later lists, and the completed serials. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Serial ids shared with HomeTest.
     */
    static final String LEDGER = HomeTest.LEDGER, LANTERN = HomeTest.LANTERN;

    @Before
    public void setUp() throws Exception {
        // Each test starts with the server running and beenHereBefore set.
        Backend.start();
        StartTest.prefs().edit().putBoolean("beenHereBefore", true).commit();
    }

    /** Stores the stand-in's serial as the sync does, with its flags and the fractions read of its issues. */
    static void store(String id, boolean subscribed, boolean readLater, int currentSection, double... read) throws Exception {
        // The same saving path as IssuesTest.storeSerial, but the caller chooses the subscribed
        // and read-later flags.
        JSONArray progress = new JSONArray();
        for (double fraction : read) {
            progress.put(new JSONObject().put("percentageCompleted", fraction));
        }
        JSONObject state = new JSONObject().put("currentSection", currentSection).put("subscribed", subscribed)
                .put("paused", false).put("readLater", readLater).put("deleted", false)
                .put("lastUpdated", 0).put("statusChangeDate", 0);
        JSONObject reply = HomeTest.get("https://cdn.reader-host.example/book/api/" + id + "/sections/?info=1&analytics=false");
        Realm.getDefaultInstance().executeTransaction(new BookSaveTransaction(null, id, progress, reply, state, false));
    }

    /** Highlights (11) or notes (12, with the note's text) a word of the serial's first issue in the reader. */
    static void mark(String id, String word, int item, String note) throws Exception {
        Intent intent = new Intent().putExtra("book_oid", id).putExtra("target_section", 1);
        ReadingRootActivity reader = Robolectric.buildActivity(ReadingRootActivity.class, intent).setup().get();
        // At most 10 settle rounds, until the reader's fragment manager holds a page.
        for (int i = 0; i < 10 && reader.getSupportFragmentManager().getFragments().isEmpty(); i++) {
            AppHost.settle(); // the pages are laid out off the main thread
        }
        for (Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
            // Only the fragment showing the pager's current page is used, so the word is marked
            // once.
            if (fragment.getView() != null && fragment.getArguments().getInt("page") == reader.pager.getCurrentItem()) {
                NoScrollTextView page = fragment.getView().findViewById(R.id.readingPageText);
                // indexOf finds the first occurrence; the word must be on that page, or start
                // would be -1.
                int start = page.getText().toString().indexOf(word);
                Selection.setSelection((Spannable) page.getText(), start, start + word.length());
                // The page's own selection callback builds the action mode, then handles the
                // chosen menu item as a tap on it would.
                ActionMode mode = page.startActionMode(page.getCustomSelectionActionModeCallback());
                page.getCustomSelectionActionModeCallback().onActionItemClicked(mode, mode.getMenu().findItem(item));
            }
        }
        // A note asks for its text in a dialog, which is filled and confirmed; a highlight needs
        // no dialog.
        if (note != null) {
            ((EditText) HomeTest.dialog().findViewById(R.id.note_text_view)).setText(note);
            press(AlertDialog.BUTTON_POSITIVE);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a drawer item of the main screen and returns its list. */
    static ListView open(MainActivity main, int item, int list) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(list);
    }

    /** The list's row as laid out on screen. */
    static View child(ListView list, int position) {
        // Measuring and laying out the list at 1080 by 1920 creates its on-screen children;
        // getChildAt counts from the first visible row, which is position 0 here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    static void press(int button) {
        HomeTest.dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String row(ListView list, int position) {
        // A fresh row from the adapter; the asserts read it as its texts, each followed by a bar.
        return HomeTest.texts(list.getAdapter().getView(position, null, list));
    }

    /** The texts of the dialog shown last, title first. */
    static String dialogTexts() {
        return HomeTest.texts(HomeTest.dialog().getWindow().getDecorView());
    }

    @Test
    public void highlightsAndNotesListTheirMarksOpenTheReaderAndAreDeletedByLongPress() throws Exception {
        // A signed-in account, so that the marks reach the server on a sync.
        stubs.server.StandInServer server = Backend.start();
        String uid = server.createAccount(SyncTest.newEmail(), "pw");
        StartTest.prefs().edit().putString("bfastsync_user_id", uid).commit();
        store(LEDGER, true, false, 1);
        mark(LEDGER, "ledger", 11, null);
        mark(LEDGER, "harbour", 12, "where she works");
        MainActivity main = HomeTest.openMain();
        new SyncStarter().refresh(main, true);
        // Waits until the server's copy of the account holds the note text, so both marks have
        // been synced before the lists are checked.
        StoreTest.until(() -> SyncTest.account(server, uid).toString().contains("where she works"));

        ListView list = open(main, R.id.nav_highlights, R.id.notesHighlightsList);
        // A row reads the serial's title, the issue and the marked word.
        assertEquals("The Tidewater Ledger|Issue #1|ledger|", row(list, 0));
        child(list, 0).performClick();
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadingRootActivity.class.getName(), reader.getComponent().getClassName());
        // Tapping a highlight opens the reader at the serial and issue it was made in.
        assertEquals(LEDGER + " 1", reader.getStringExtra("book_oid") + " " + reader.getIntExtra("target_section", 0));
        child(list, 0).performLongClick();
        assertTrue(dialogTexts().startsWith("Delete this highlight?|"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("\nNo highlights found.|", row(list, 0));
        // Deletion only flags the highlight: it stays in Realm with deleted set, while the list
        // shows its empty message.
        assertTrue(Realm.getDefaultInstance().where(Highlight.class).findFirst().getDeleted());

        list = open(main, R.id.nav_notes, R.id.notesHighlightsList);
        assertEquals("The Tidewater Ledger|Issue #1|harbour|where she works|", row(list, 0));
        child(list, 0).performClick();
        assertEquals(LEDGER, shadowOf(main).getNextStartedActivity().getStringExtra("book_oid"));
        child(list, 0).performLongClick();
        // Cancelling the dialog keeps the note.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, Realm.getDefaultInstance().where(Note.class).findAll().size());
        child(list, 0).performLongClick();
        assertTrue(dialogTexts().startsWith("Delete this note?|"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("\nNo notes found.|", row(list, 0));
        // The deletion is synced: the note stays gone here, and the server holds it as deleted.
        new SyncStarter().refresh(main, true);
        // After a second sync the server's first note carries deleted, and the reopened list shows
        // that the sync did not bring the note back.
        StoreTest.until(() -> SyncTest.account(server, uid).optJSONArray("notes").optJSONObject(0).optBoolean("deleted"));
        AppHost.settle();
        assertEquals("\nNo notes found.|", row(open(main, R.id.nav_notes, R.id.notesHighlightsList), 0));
        assertEquals(0, Realm.getDefaultInstance().where(Note.class).equalTo("deleted", false).findAll().size());
    }

    @Test
    public void marksSortByDateMadeOrByBookAndHideThoseOfRemovedSerials() throws Exception {
        store(LEDGER, true, false, 1);
        store(LANTERN, true, false, 1);
        // Marks are made in this order, lamp first; the default order lists them as made.
        mark(LANTERN, "lamp", 11, null);
        mark(LEDGER, "harbour", 11, null);
        mark(LANTERN, "winter", 12, "cold");
        mark(LEDGER, "ledger", 12, "books");
        MainActivity main = HomeTest.openMain();

        ListView list = open(main, R.id.nav_highlights, R.id.notesHighlightsList);
        assertTrue(row(list, 0).endsWith("|lamp|") && row(list, 1).endsWith("|harbour|"));
        // Sorting by book puts the Ledger's marks first; the list is looked up again from the
        // activity after each change.
        main.findViewById(R.id.highlights_sort_book).performClick();
        list = main.findViewById(R.id.notesHighlightsList);
        assertTrue(row(list, 0).endsWith("|harbour|") && row(list, 1).endsWith("|lamp|"));

        list = open(main, R.id.nav_notes, R.id.notesHighlightsList);
        assertTrue(row(list, 0).endsWith("|cold|") && row(list, 1).endsWith("|books|"));
        main.findViewById(R.id.highlights_sort_book).performClick();
        list = main.findViewById(R.id.notesHighlightsList);
        assertTrue(row(list, 0).endsWith("|books|") && row(list, 1).endsWith("|cold|"));

        // A sync reply that marks the Lantern serial deleted hides its note, leaving only the
        // Ledger's.
        JSONObject removed = new JSONObject().put("_id", LANTERN).put("deleted", true); // on another device
        Realm.getDefaultInstance().executeTransaction(new SyncResponseTransaction(null, new JSONObject().put("books", new JSONArray().put(removed)), 0));
        list = open(main, R.id.nav_notes, R.id.notesHighlightsList);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0).endsWith("|books|"));
    }

    @Test
    public void badgesListOpensTheBadgePageWhichSharesIt() throws Exception {
        MainActivity main = HomeTest.openMain();
        ListView list = open(main, R.id.nav_badges, R.id.badgesList);
        // An empty badge list shows a single message row.
        assertEquals("\nNo badges yet.\nKeep on reading! \ud83d\udc4d|", row(list, 0));

        JSONObject badge = HomeTest.get("https://reader-host.example/book/api/badge/64b7f1b2000000000000a002/").getJSONObject("badge");
        // The badge JSON fetched from the server is applied as a sync reply, putting one badge in
        // Realm.
        Realm.getDefaultInstance().executeTransaction(new SyncResponseTransaction(null, badge, 1));
        list = open(main, R.id.nav_badges, R.id.badgesList);
        assertEquals("Regular Reader|5 issues read|", row(list, 0));
        child(list, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Tapping the badge passes its id to the badge page.
        assertEquals("64b7f1b2000000000000a002", open.getStringExtra("badge_id"));

        // The page uses the book header views, with the subscribe button labelled Share.
        BadgeDetailActivity page = Robolectric.buildActivity(BadgeDetailActivity.class, open).setup().get();
        assertEquals("Regular Reader", ((TextView) page.findViewById(R.id.bookHeaderTitle)).getText().toString());
        assertEquals("5 issues read", ((TextView) page.findViewById(R.id.bookHeaderSubtitle)).getText().toString());
        assertEquals("Share", ((TextView) page.findViewById(R.id.bookHeaderSubscribeButton)).getText().toString());
        page.findViewById(R.id.bookHeaderSubscribeButton).performClick();
        // Share wraps a plain-text send intent in a chooser; its text names the badge and carries
        // a link.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("I unlocked the \"Regular Reader\" badge in Story Shelf https://www.storyshelf.example/badge/5/",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void readLaterBookIsSubscribedFromItsPageOrRemovedByLongPress() throws Exception {
        // Both serials are only in Read Later: unsubscribed, with currentSection 0.
        store(LEDGER, false, true, 0);
        store(LANTERN, false, true, 0);
        MainActivity main = HomeTest.openMain();
        ListView list = open(main, R.id.nav_readlater, R.id.readLaterList);
        // The pattern allows any leading text before the title and issue count.
        assertTrue(row(list, 0), row(list, 0).matches(".*\\|The Tidewater Ledger\\|4 issues\\|"));
        child(list, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LEDGER, open.getStringExtra("book_oid"));

        ReadLaterDetailsActivity page = Robolectric.buildActivity(ReadLaterDetailsActivity.class, open).setup().get();
        assertEquals("Read Later", page.getSupportActionBar().getTitle());
        // Subscribing from the page sets both flags at once, subscribed on and read-later off, and
        // the buttons change to Subscribed and Start reading.
        page.findViewById(R.id.bookHeaderSubscribeButton).performClick();
        Book book = HomeTest.book(LEDGER);
        assertTrue(book.isSubscribed());
        assertFalse(book.isReadLater());
        android.widget.Button start = page.findViewById(R.id.bookHeaderReadLaterButton);
        assertEquals("Subscribed", ((android.widget.Button) page.findViewById(R.id.bookHeaderSubscribeButton)).getText().toString());
        assertEquals("Start reading \u2192", start.getText().toString());
        start.performClick();
        Intent mainIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        // Start reading opens the main screen as a new task, clearing the old one; these two flags
        // must be the only ones set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, mainIntent.getFlags());

        list = open(main, R.id.nav_readlater, R.id.readLaterList);
        // Only Lantern remains, since Ledger is no longer read-later.
        assertEquals(1, list.getAdapter().getCount());
        child(list, 0).performLongClick();
        assertTrue(dialogTexts().startsWith("Remove this Read Later book?|"));
        press(AlertDialog.BUTTON_POSITIVE);
        list = main.findViewById(R.id.readLaterList);
        assertEquals("\nNo Read Later books found.|", row(list, 0));
        // Removing a read-later book marks it deleted.
        assertTrue(HomeTest.book(LANTERN).isDeleted());
    }

    @Test
    public void completedSerialsOpenTheirUnreadIssuesOrSayOhBother() throws Exception {
        // Four serials with all or nearly all issues read: Ledger has issue 3 at 0.97, Lantern is
        // fully read at currentSection 0, Cartographer has five entries with the last at 0.95, and
        // the fourth is still subscribed.
        store(LEDGER, false, false, 4, 1, 1, 0.97, 1);
        store(LANTERN, false, false, 0, 1, 1, 1, 1);
        store(HomeTest.CARTOGRAPHER, false, false, 5, 1, 1, 1, 1, 0.95);
        store("64b7f0a1c2d3e4f5a6b7c804", true, false, 4, 1, 1, 1, 1);
        MainActivity main = HomeTest.openMain();
        ListView home = HomeTest.home(main).homeList;
        // Clicks the home row whose texts contain View completed serials; the intent it starts
        // opens the completed screen.
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            if (HomeTest.texts(home.getAdapter().getView(i, null, home)).contains("View completed serials")) {
                home.getAdapter().getView(i, null, home).performClick();
            }
        }
        Intent open = shadowOf(main).getNextStartedActivity();
        CompletedBooksActivity completed = Robolectric.buildActivity(CompletedBooksActivity.class, open).setup().get();
        ListView list = completed.findViewById(R.id.completedBookListView);
        // Only Ledger and Lantern are listed.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).endsWith("|The Tidewater Ledger|4 issues|"));
        child(list, 0).performClick();
        Intent issues = shadowOf(completed).getNextStartedActivity();
        assertEquals(BookIssuesActivity.class.getName(), issues.getComponent().getClassName());
        // Ledger still has an issue below 1.0, so tapping it opens its issues on the unread tab.
        assertEquals(LEDGER + " unread_issues", issues.getStringExtra("book_oid") + " " + issues.getStringExtra("target_tab"));

        assertTrue(row(list, 1), row(list, 1).endsWith("|A Lantern for the Drowned|4 issues|"));
        child(list, 1).performClick();
        // Every issue of Lantern is fully read, so tapping it shows the Oh bother dialog instead.
        assertTrue(dialogTexts().startsWith("Oh bother|"));
    }
}
