/*
 * Robolectric tests of BookIssuesActivity and of the preview JSON that DbActionHandler builds.
 * storeSerial fetches the serial's sections reply from the backend over a URL and saves it through
 * BookSaveTransaction, together with a state object and per-issue progress; book() reads that Book
 * back from the default Realm. openIssues launches the screen with book_oid and target_tab extras
 * and uses settleUntil to wait for its adapter. row and issueRow then draw rows through that
 * adapter and find issue rows by their view type. The tests click rows, buttons and switches, then
 * check started intents, dialogs and the Realm state.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.reader.Book;
import app.reader.BookIdViewModel;
import app.reader.BookSaveTransaction;
import app.reader.IssueRecord;
import app.upload.DbActionHandler;

import io.realm.Realm;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** J21 to J25: a serial's issues screen, and the rules its previews are built by. */
@RunWith(RobolectricTestRunner.class)
public class IssuesTest {
    /**
     * The serial's id on the server; the tests rely on it having 4 issues.
     */
    static final String BOOK = "64b7f0a1c2d3e4f5a6b7c801";

    /**
     * Stores the stand-in's serial BOOK (4 issues) as the app's sync does (BookSaveTransaction),
     * delivered up to issue currentSection, with the given fractions read of its first issues.
     */
    static void storeSerial(int currentSection, double... read) throws Exception {
        Backend.start();
        StartTest.prefs().edit().putBoolean("beenHereBefore", true).commit();
        // The same sections request the app sends; its JSON reply becomes the book's content.
        String url = "https://cdn.reader-host.example/book/api/" + BOOK + "/sections/?info=1&analytics=false";
        JSONObject reply;
        try (InputStream in = new URL(url).openStream()) {
            reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // One progress entry for each given fraction, in issue order, so issues past the last
        // fraction get no entry.
        JSONArray progress = new JSONArray();
        for (double fraction : read) {
            progress.put(new JSONObject().put("percentageCompleted", fraction));
        }
        // Subscribed and in no other list, with zeroed timestamps; only currentSection varies
        // between tests.
        JSONObject state = new JSONObject().put("currentSection", currentSection).put("subscribed", true)
                .put("paused", false).put("readLater", false).put("deleted", false)
                .put("lastUpdated", 0).put("statusChangeDate", 0);
        Realm.getDefaultInstance().executeTransaction(new BookSaveTransaction(null, BOOK, progress, reply, state, false));
    }

    static Book book() {
        // Gives null until storeSerial has saved the serial.
        return Realm.getDefaultInstance().where(Book.class).equalTo("oid", BOOK).findFirst();
    }

    /** Lets the main looper run until the condition holds (background loaders included). */
    static void settleUntil(java.util.function.BooleanSupplier done) throws Exception {
        // At most 20 rounds of AppHost.settle, stopping as soon as the condition holds; if it
        // never does, the assertion fails with "still waiting" instead of the test going on with
        // half-loaded data.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            AppHost.settle();
        }
        assertTrue("still waiting", done.getAsBoolean());
    }

    /** The issues screen as the home list opens it. */
    private static BookIssuesActivity openIssues(String tab) throws Exception {
        Intent intent = new Intent().putExtra("book_oid", BOOK).putExtra("target_tab", tab);
        BookIssuesActivity activity = Robolectric.buildActivity(BookIssuesActivity.class, intent).setup().get();
        // The adapter is assigned only once the screen's background load is done, so rows are read
        // only after it exists.
        settleUntil(() -> activity.adapter != null);
        return activity;
    }

    /** The row at a position of the list, as its adapter draws it now. */
    private static View row(BookIssuesActivity activity, int position) {
        ListView list = activity.findViewById(R.id.bookIssuesList);
        // No view is passed for reuse, so each call builds the row from the adapter's current
        // data; clicks on it still reach the adapter's listeners although it is not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The position of an issue's row. */
    private static int issueRow(BookIssuesActivity activity, int issue) {
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            // View type 1 marks issue rows; the other rows, such as the header, the tabs and the
            // rewind row, are skipped.
            if (activity.adapter.getItemViewType(i) == 1 && ((IssueRecord) activity.adapter.getItem(i)).getSectionNumber() == issue) {
                return i;
            }
        }
        throw new AssertionError("no row for issue " + issue);
    }

    private static String text(View row, int id) {
        // Trimmed so that whitespace around a label's text does not affect the comparisons.
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void issuesShowProgressPreviewsAndOpenTheReaderOrReadAhead() throws Exception {
        // Issue 1 is fully read and issue 2 half read; issues up to 3 are delivered and issue 4 is
        // upcoming. The header's 38% is (1.0 + 0.5 + 0 + 0) / 4 = 37.5% over all 4 issues, rounded
        // up.
        storeSerial(3, 1.0, 0.5);
        BookIssuesActivity activity = openIssues("all_issues");
        assertEquals("38% read", text(row(activity, 0), R.id.progressText));
        View first = row(activity, issueRow(activity, 1));
        assertEquals("100%", text(first, R.id.issueProgressLabel));
        assertEquals("The Ninth Column", text(first, R.id.issueHeaderLabel));
        assertTrue(text(first, R.id.issuePreviewText).startsWith("Dellie Marsh had kept the harbour books"));
        assertEquals("Reading time: 0 min", text(first, R.id.issueReadingTime));
        View upcoming = row(activity, issueRow(activity, 4));
        // Issue 4 lies past currentSection 3, so its row offers reading ahead instead of a
        // preview.
        assertEquals("Upcoming - Tap to Read Ahead!", text(upcoming, R.id.issuePreviewText));

        // Tapping a delivered issue opens the reader at that section; tapping the upcoming one
        // opens it at section 4 just the same.
        row(activity, issueRow(activity, 2)).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadingRootActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(BOOK, reader.getStringExtra("book_oid"));
        assertEquals(2, reader.getIntExtra("target_section", 0));
        upcoming.performClick();
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("target_section", 0));

        // Row 1 holds the tabs. On the unread tab, issue 1 (fully read) drops out and issue 4
        // (upcoming) is not listed, and the rewind row names issue 2 as the first unread one.
        row(activity, 1).findViewById(R.id.buttonUnread).performClick();
        assertEquals("header, tabs, issues 2 and 3, rewind", 5, activity.adapter.getCount());
        assertEquals("Rewind to issue #2", text(row(activity, 4), R.id.countdownText));
    }

    @Test
    public void longPressMarksAnIssueReadAndItsRowShowsIt() throws Exception {
        // No fractions are given, so every issue starts unread.
        storeSerial(3);
        BookIssuesActivity activity = openIssues("all_issues");
        ListView list = activity.findViewById(R.id.bookIssuesList);
        // Scrolling issue 2 to the top and idling makes its laid-out row child 0, so the long
        // press goes to an attached row that can be read again afterwards.
        list.setSelection(issueRow(activity, 2));
        shadowOf(Looper.getMainLooper()).idle();
        View shown = list.getChildAt(0);
        assertEquals("Issue #2", text(shown, R.id.issueNumberLabel));
        shown.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the mark-read dialog writes to Realm; settle lets the list redraw.
        AppHost.settle();
        // Sections are zero-based: index 1 is issue 2, now complete, while issue 1 stays
        // untouched.
        assertEquals(1.0f, book().getSections().get(1).getPercentageCompleted(), 0f);
        assertEquals(0f, book().getSections().get(0).getPercentageCompleted(), 0f);
        assertEquals("100%", text(list.getChildAt(0), R.id.issueProgressLabel));
    }

    @Test
    public void switchesSendAnUnpaidUserToTheUpgradeScreenAndWriteTheFlagsWithPremium() throws Exception {
        // On the settings tab, row 2 holds the pause switch and row 3 the read-later switch.
        storeSerial(3);
        BookIssuesActivity activity = openIssues("settings");
        // Without premium, the switch opens the upgrade screen, reports a premium_roadblock event
        // and leaves the book unpaused.
        row(activity, 2).findViewById(R.id.subtitleCellSwitch).performClick();
        assertEquals(PremiumUpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("EventReporter").stream().anyMatch(l -> l.msg.startsWith("premium_roadblock")));
        assertFalse(book().isPaused());

        // premium as the app learns it: the server says paid on a sync
        String uid = Backend.start().createAccount("premium@mail.example", "secret");
        Backend.start().setPaid(uid, true);
        StartTest.prefs().edit().putString("bfastsync_user_id", uid).commit();
        // Premium is set the way the app learns it: a forced sync against a paid account, waited
        // on until the purchasedPremium pref turns true.
        new app.reader.SyncStarter().refresh(activity, true);
        settleUntil(() -> StartTest.prefs().getBoolean("purchasedPremium", false));
        // With premium both switches apply, each one followed by a settle so that its Realm write
        // lands.
        row(activity, 2).findViewById(R.id.subtitleCellSwitch).performClick();
        AppHost.settle();
        row(activity, 3).findViewById(R.id.subtitleCellSwitch).performClick();
        AppHost.settle();
        assertTrue(book().isPaused());
        assertTrue(book().isReadLater());
        // The upgrade intent was already taken above, so null here means neither switch started
        // anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rewindGoesBackToTheFirstUnreadIssueAndStartOverResetsTheSerialAndClosesTheScreen() throws Exception {
        // With issue 1 read and issue 2 half read, the unread tab lists the header, the tabs,
        // issues 2 and 3, and the rewind row at position 4.
        storeSerial(3, 1.0, 0.5);
        BookIssuesActivity activity = openIssues("unread_issues");
        // Confirming the rewind moves currentSection back to 2, the first unread issue, so issue 3
        // is no longer delivered and only issue 2 is listed.
        row(activity, 4).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals(2, book().getCurrentSection());
        assertEquals("header, tabs, issue 2", 3, activity.adapter.getCount());

        // Switches to the settings tab, whose row 4 button starts the serial over; confirming
        // closes the screen, marks the book deleted and clears its current section and its
        // sections.
        row(activity, 1).findViewById(R.id.buttonSettings).performClick();
        row(activity, 4).findViewById(R.id.list_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(book().isDeleted());
        assertEquals(0, book().getCurrentSection());
        assertEquals(0, book().getSections().size());
    }

    @Test
    public void aReusedRowShowsItsOwnIssueHeaderAndSwitch() throws Exception {
        storeSerial(3);
        // Issue 1 gets text with no heading and the book is paused, so reused rows must reset both
        // the header and the switch.
        Realm.getDefaultInstance().executeTransaction(r -> {
            book().getSections().get(0).setText("No heading here, just a first paragraph of six words.");
            book().setPaused(true);
        });
        BookIssuesActivity activity = openIssues("all_issues");
        ListView list = activity.findViewById(R.id.bookIssuesList);
        // Issue 1's row is passed as the view to reuse for issue 4: the upcoming row must drop the
        // long-press listener that the read row had.
        View reused = activity.adapter.getView(issueRow(activity, 4), row(activity, issueRow(activity, 1)), list);
        assertNull("no mark-read offer on an upcoming issue", shadowOf(reused).getOnLongClickListener());
        // The row is reused again for issue 2, which does have a heading: its header label must be
        // visible and take real height when measured 320 px wide.
        reused = activity.adapter.getView(issueRow(activity, 2), reused, list);
        reused.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.issueHeaderLabel).getVisibility());
        assertTrue(reused.findViewById(R.id.issueHeaderLabel).getMeasuredHeight() > 0);

        row(activity, 1).findViewById(R.id.buttonSettings).performClick();
        View pause = row(activity, 2);
        // The pause switch shows the stored paused state; reusing its view for the read-later row
        // must retitle it and uncheck it, since readLater is false.
        assertTrue(((android.widget.CompoundButton) pause.findViewById(R.id.subtitleCellSwitch)).isChecked());
        View later = activity.adapter.getView(3, pause, list);
        assertEquals("Read Later", text(later, R.id.subtitleCellSwitchTitle));
        assertFalse(((android.widget.CompoundButton) later.findViewById(R.id.subtitleCellSwitch)).isChecked());
    }

    @Test
    public void reviewPromptFailsQuietlyWithoutAPlayStore() throws Exception {
        storeSerial(1);
        BookIssuesActivity activity = openIssues("unread_issues");
        // With no Play Store installed, the review request only logs, and the screen neither
        // closes nor starts anything.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(l -> l.msg.contains("Play Store app is either not installed")));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The preview DbActionHandler 10 builds for issue 1 holding the given Markdown. */
    private static JSONObject preview(String text) throws Exception {
        // The summary is cleared so that the preview comes from the Markdown text alone; the
        // handler fills issues, keyed by section number.
        storeSerial(1);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            book().getSections().get(0).setText(text);
            book().getSections().get(0).setSummary(null);
        });
        JSONObject issues = new JSONObject();
        realm.executeTransaction(new DbActionHandler(new BookIdViewModel(BOOK), 10, issues));
        return issues.getJSONObject("1");
    }

    private static String words(int count, String word) {
        // count copies of word joined by single spaces; for example, words(3, "a") is "a a a".
        return String.join(" ", java.util.Collections.nCopies(count, word));
    }

    @Test
    public void previewTakesTheHeaderAndTheFirstParagraphOfMoreThan20Or10Or5WordsAndWordsOver200() throws Exception {
        // The header comes from the leading heading, rendered as HTML. The paragraph is the first
        // with more than 20 words, else more than 10, else more than 5. With 6, 12 and 450 words
        // it takes the 450; without those it takes the 12; with only 6 it takes those; 5 words or
        // none give empty text. The estimates asserted, 2 for 468 paragraph words and 0 for 18,
        // fit whole minutes at 200 words each.
        String head = "## Part *One*\n\n";
        JSONObject p = preview(head + words(6, "a") + "\n\n" + words(12, "b") + "\n\n" + words(450, "c"));
        assertEquals("<h2>Part <em>One</em></h2>", p.getString("headerString"));
        assertEquals("<p>" + words(450, "c") + "</p>", p.getString("textToUse"));
        assertEquals("2", p.getString("minEstimate"));
        p = preview(words(6, "a") + "\n\n" + words(12, "b"));
        assertEquals("", p.getString("headerString"));
        assertEquals("<p>" + words(12, "b") + "</p>", p.getString("textToUse"));
        assertEquals("0", p.getString("minEstimate"));
        assertEquals("<p>" + words(6, "a") + "</p>", preview(head + words(6, "a")).getString("textToUse"));
        assertEquals("", preview(head + words(5, "a")).getString("textToUse"));
        assertEquals("", preview("\n\n").getString("textToUse"));
    }
}
