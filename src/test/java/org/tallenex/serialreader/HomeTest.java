/*
 * Tests MainActivity's home list under Robolectric against the local test backend. Each test first
 * saves serials into Realm the way sync does: it fetches a book's sections reply over HTTPS and
 * passes it, with a hand-built sync state, to BookSaveTransaction. It then opens MainActivity,
 * lets the main looper settle, and reads each row's visible texts. Helpers share state only
 * through Realm, StartTest.prefs and the one running backend, so the store calls must come before
 * openMain for the list to show them.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.reader.Book;
import app.reader.BookSaveTransaction;
import app.reader.HomeFragment;
import app.reader.IssueRecord;
import app.reader.SyncResponseTransaction;
import app.sync.SyncManager;

import io.realm.Realm;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** J9 to J14: the home list as MainActivity hosts it, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * These serial ids are used both in backend URLs and as the Realm oid that book() looks up.
     */
    static final String LEDGER = "64b7f0a1c2d3e4f5a6b7c801", LANTERN = "64b7f0a1c2d3e4f5a6b7c802",
            CARTOGRAPHER = "64b7f0a1c2d3e4f5a6b7c803";

    @Before
    public void setUp() throws Exception {
        freshApp();
        // Sets the delivery hour to the current hour, so each test's timestamps are measured
        // against a day boundary at this hour of each day.
        StartTest.prefs().edit().putInt("hour_to_update", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).commit();
    }

    /** A returning user's app with the stand-in running. */
    static void freshApp() throws Exception {
        Backend.start();
        StartTest.prefs().edit().putBoolean("beenHereBefore", true).commit();
    }

    static JSONObject get(String url) throws Exception {
        // Reads the whole response body as UTF-8 and parses it as one JSON object.
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A serial subscribed yesterday, its sync state: at issue currentSection, last delivered at lastUpdated. */
    static JSONObject state(int currentSection, long lastUpdated) throws Exception {
        // Times are stored in seconds, so lastUpdated and the status change date are divided by
        // 1000; the status changed one day ago.
        return new JSONObject().put("currentSection", currentSection).put("subscribed", true).put("paused", false)
                .put("readLater", false).put("deleted", false).put("lastUpdated", lastUpdated / 1000).put("statusChangeDate", daysAgo(1) / 1000);
    }

    /** Stores a serial as the app's sync does (BookSaveTransaction), from the stand-in's reply, with the fractions read. */
    static void store(JSONObject reply, JSONObject state, boolean userBook, double... read) throws Exception {
        // Builds one progress entry per fraction, in order: store(..., 1, 1, 0.5, 0) gives four
        // entries with percentageCompleted 1, 1, 0.5 and 0.
        JSONArray progress = new JSONArray();
        for (double fraction : read) {
            progress.put(new JSONObject().put("percentageCompleted", fraction));
        }
        String id = reply.getJSONObject("book").getString("_id");
        // Runs synchronously on the default Realm, so the book is saved before the caller goes on.
        Realm.getDefaultInstance().executeTransaction(new BookSaveTransaction(null, id, progress, reply, state, userBook));
    }

    static JSONObject reply(String id) throws Exception {
        return get("https://cdn.reader-host.example/book/api/" + id + "/sections/?info=1&analytics=false");
    }

    static void store(String id, int currentSection, long lastUpdated) throws Exception {
        store(reply(id), state(currentSection, lastUpdated), false);
    }

    static long daysAgo(double days) {
        // Accepts fractional days: daysAgo(4.5) is now minus 388,800,000 ms.
        return System.currentTimeMillis() - (long) (days * 86400000L);
    }

    static Book book(String id) {
        return Realm.getDefaultInstance().where(Book.class).equalTo("oid", id).findFirst();
    }

    static MainActivity openMain() throws Exception {
        return startMain().get();
    }

    /** The main screen as the app starts it, with its controller for later lifecycle steps. */
    static ActivityController<MainActivity> startMain() throws Exception {
        // setup() runs create, start and resume, and settle then gives backend replies time to
        // reach the list.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.settle();
        return main;
    }

    static HomeFragment home(MainActivity main) {
        // Finds the framework fragment in the content_main container, not a support-library one.
        return (HomeFragment) main.getFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Each row of the home list as drawn, its texts joined by "|". */
    static List<String> rows(MainActivity main) {
        // Rows are taken from the list's adapter rather than from the laid-out children, so rows
        // scrolled off screen are still read.
        ListAdapter adapter = home(main).homeList.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(texts(row(main, i)));
        }
        return rows;
    }

    static View row(MainActivity main, int position) {
        // Passing a null convertView makes the adapter build a fresh row for the position.
        return home(main).homeList.getAdapter().getView(position, null, home(main).homeList);
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only a TextView's own visibility is checked; a visible TextView inside a GONE layout is
        // still read, because group visibility is never tested.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        // Depth-first, in child order; for example, a row with an issue label and a title gives
        // "Issue 2 of 4|The Tidewater Ledger|".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest dialog; its listener runs from the main looper. */
    static void click(int button) {
        dialog().getButton(button).performClick();
        // Idling the main looper runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeListsTodaysIssuesAndSerialsMovesThemOnADayLaterAndUnsubscribes() throws Exception {
        // Both serials were delivered yesterday, so opening the app should move each on one issue:
        // 1 to 2 of 4, and 2 to 3 of 5.
        store(LEDGER, 1, daysAgo(1));
        store(CARTOGRAPHER, 2, daysAgo(1));
        MainActivity main = openMain();
        List<String> rows = rows(main);
        assertEquals("TODAY'S ISSUES|", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).matches("Issue 2 of 4\\|The Tidewater Ledger\\|Reading time: \\d+ min\\|"));
        assertTrue(rows.get(2), rows.get(2).startsWith("Issue 3 of 5|The Cartographer's Apprentice|"));
        assertTrue(rows.get(3), rows.get(3).startsWith("Next issues arrive:\n"));
        assertEquals("SERIAL STREAK|", rows.get(4));
        assertEquals("ALL SERIALS|", rows.get(6));
        assertEquals("Marguerite Okonkwo-Hale|The Tidewater Ledger|Subscribed|", rows.get(7));
        assertEquals(9, rows.size());

        // Row 1 is an issue and opens the reader; row 8 is the second serial in the all-serials
        // part and opens its issues list.
        row(main, 1).performClick();
        assertEquals(ReadingRootActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        row(main, 8).performClick();
        assertEquals(BookIssuesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A long click asks to unsubscribe, and the positive button confirms. After the backend
        // reply, the remaining serial moves up to row 1.
        row(main, 7).performLongClick();
        click(AlertDialog.BUTTON_POSITIVE);
        AppHost.settle();
        rows = rows(main);
        assertFalse(String.join("", rows).contains("Tidewater"));
        assertTrue(rows.get(1).startsWith("Issue 3 of 5|The Cartographer's Apprentice|"));
    }

    @Test
    public void pausedAndFinishedSerialsGiveNoIssuesAnAddButtonToTheStoreAndTheCompletedList() throws Exception {
        // One serial is paused at issue 2; the other is unsubscribed at issue 4 with all four
        // issues fully read, so neither yields an issue today.
        store(reply(LEDGER), state(2, System.currentTimeMillis()).put("subscribed", false).put("paused", true), false);
        store(reply(LANTERN), state(4, System.currentTimeMillis()).put("subscribed", false), false, 1, 1, 1, 1);
        MainActivity main = openMain();
        List<String> rows = rows(main);
        assertEquals("No current issues|", rows.get(1));
        assertEquals("+ Add new serial|", rows.get(2));
        assertEquals("Marguerite Okonkwo-Hale|The Tidewater Ledger|Paused|", rows.get(6));
        assertEquals("View completed serials|", rows.get(7));
        assertEquals(8, rows.size());
        row(main, 2).findViewById(R.id.list_button).performClick();
        android.content.Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // The default is true, so reading false shows that the button put the extra with a false
        // value.
        assertFalse(store.getBooleanExtra("org.example.serialreader.STORE_SHOULD_HIDE_BACK", true));
        row(main, 7).performClick();
        assertEquals(CompletedBooksActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDayCountsFromTheDeliveryHourOfTheLastDeliveryAndASerialEndsAtItsLastIssue() throws Exception {
        // Minute 59 of the current hour yesterday is less than 24 hours ago, because the current
        // minute is at most 59. The serial still moves on, so the day is counted from the delivery
        // hour, not from a full 24 hours.
        Calendar lateYesterday = Calendar.getInstance();
        lateYesterday.add(Calendar.DATE, -1);
        lateYesterday.set(Calendar.MINUTE, 59);
        store(LANTERN, 1, lateYesterday.getTimeInMillis());
        store(LEDGER, 2, System.currentTimeMillis());
        // Three days past issue 4 of 5 would pass the end, but the serial stops at issue 5 and is
        // unsubscribed.
        store(CARTOGRAPHER, 4, daysAgo(3));
        List<String> rows = rows(openMain());
        assertEquals(2, book(LANTERN).getCurrentSection());
        assertEquals(2, book(LEDGER).getCurrentSection());
        assertEquals(5, book(CARTOGRAPHER).getCurrentSection());
        assertFalse(book(CARTOGRAPHER).isSubscribed());
        assertTrue(rows.get(1), rows.get(1).startsWith("Issue 2 of 4|A Lantern for the Drowned|"));
        assertTrue(rows.get(2), rows.get(2).startsWith("Issue 2 of 4|The Tidewater Ledger|"));
        assertTrue(rows.get(3), rows.get(3).startsWith("Next issues arrive:"));
        // Row 9 is that finished serial in the all-serials part, no longer marked Subscribed.
        assertFalse(rows.get(9), rows.get(9).contains("Subscribed"));
    }

    @Test
    public void streakCirclesCountTodaysIssueTheLastWeeksDeliveriesAndAllTime() throws Exception {
        store(reply(LANTERN), state(1, System.currentTimeMillis()), false, 1);
        // One serial was read today, a second was delivered 4.5 days ago with 2.5 of 4 issues
        // read, and a third was delivered 8 days ago, outside the last week.
        store(reply(LEDGER), state(4, daysAgo(4.5)).put("subscribed", false).put("paused", true), false, 1, 1, 0.5, 0);
        store(reply(CARTOGRAPHER), state(2, daysAgo(8)).put("subscribed", false).put("paused", true), false, 1, 1);
        List<String> rows = rows(openMain());
        // Expects the streak circles in order: today, the last week, then all time.
        assertTrue(rows.get(4), rows.get(4).matches("100%\\|.*\\|63%\\|.*\\|70%\\|.*"));
    }

    /** Text shown in a dialog. */
    static String shown(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void sectionsDownloadForANewSerialDuplicatesAreCleanedAndRepeatedFailureShowsTheError() throws Exception {
        // An empty sections list at issue 0 should make the app download the sections and deliver
        // issue 1.
        store(reply(LEDGER).put("sections", new JSONArray()), state(0, System.currentTimeMillis()), false);
        JSONObject doubled = reply(LANTERN);
        // Appends copies of entries 0 to 3, so each of the serial's four sections appears twice.
        for (int i = 0; i < 4; i++) {
            doubled.getJSONArray("sections").put(doubled.getJSONArray("sections").get(i));
        }
        store(doubled, state(1, System.currentTimeMillis()), false);
        // This id is not served by the backend, so its section download keeps failing.
        JSONObject lost = new JSONObject().put("_id", "64b7f0a1c2d3e4f5a6b7c8ff").put("title", "Lost Serial")
                .put("author", "Nobody").put("description", "").put("section_count", 3).put("year", "1900");
        store(new JSONObject().put("book", lost).put("sections", new JSONArray()), state(0, System.currentTimeMillis()), false);
        MainActivity main = openMain();
        assertEquals(1, book(LEDGER).getCurrentSection());
        assertEquals(4, book(LEDGER).getSections().size());
        assertTrue(rows(main).get(1), rows(main).get(1).startsWith("Issue 1 of 4|The Tidewater Ledger|"));
        assertEquals(4, Realm.getDefaultInstance().where(IssueRecord.class).equalTo("bookID", LANTERN).findAll().size());
        // A cleanup flag per book is kept in preferences, and the duplicate records are reduced
        // back to four.
        assertTrue(StartTest.prefs().getBoolean(LANTERN + "_cleanup_sections", false));
        // The retry counter for the failing book is expected to reach 4 before the error dialog is
        // shown.
        assertEquals(4, StartTest.prefs().getInt("download_book_64b7f0a1c2d3e4f5a6b7c8ff_retry", 0));
        assertTrue(shown(dialog()), shown(dialog()).startsWith("Error downloading Lost Serial|"));
    }

    /** Uploads a one-chapter EPUB for uid to the stand-in's parser and returns the user book's id once parsed. */
    static String uploadUserBook(String uid) throws Exception {
        // Builds a minimal EPUB in memory with a container, package file and one chapter.
        java.io.ByteArrayOutputStream epub = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(epub)) {
            String[] files = {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"b.opf\"/></rootfiles></container>",
                    "b.opf", "<package><metadata><title>My Own Book</title></metadata><manifest><item id=\"c\" href=\"c.html\"/>"
                            + "</manifest><spine><itemref idref=\"c\"/></spine></package>",
                    "c.html", "<html><body><p>Once upon a time.</p></body></html>"};
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new java.util.zip.ZipEntry(files[i]));
                zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        HttpURLConnection post = (HttpURLConnection) new URL("https://books.example/book/api/auto-parser/?uid=" + uid).openConnection();
        post.setDoOutput(true);
        // The boundary must match the delimiters written below, or the server cannot split out the
        // book_file part.
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=home-test-boundary");
        try (OutputStream out = post.getOutputStream()) {
            // Writes the part headers, then a blank line, then the file bytes, then the closing
            // delimiter ending in "--".
            out.write("--home-test-boundary\r\nContent-Disposition: form-data; name=\"book_file\"; filename=\"b.epub\"\r\n\r\n"
                    .getBytes(StandardCharsets.UTF_8));
            out.write(epub.toByteArray());
            out.write("\r\n--home-test-boundary--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject job = new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        String status = "https://books.example/book/api/auto-parser/status/" + job.getString("parse_job_id") + "/";
        // Polls up to 100 times at 50 ms, about 5 seconds, and returns the id even if the job
        // never reports completed.
        for (int i = 0; i < 100 && !get(status).getJSONObject("parse_job").getString("status").equals("completed"); i++) {
            Thread.sleep(50);
        }
        return job.getString("user_book_id");
    }

    @Test
    public void unsubscribingTodaysIssueOfAUserBookAlsoDeletesItOnTheServer() throws Exception {
        // The same uid goes into preferences, the upload query and the sections URL, so the app
        // and the server refer to one account.
        String uid = "5f00000000000000000000a1";
        StartTest.prefs().edit().putString("bfastsync_user_id", uid).commit();
        String id = uploadUserBook(uid);
        store(get("https://cdn.reader-host.example/book/api/" + id + "/sections/?info=1&analytics=false&user_book=true&uid=" + uid),
                state(1, System.currentTimeMillis()), true);
        MainActivity main = openMain();
        // Reads the server's account record directly to count its user books before and after the
        // unsubscribe.
        assertEquals(1, new JSONObject(Backend.start().accountJson(uid)).getJSONArray("user_books").length());
        row(main, 1).performLongClick();
        click(AlertDialog.BUTTON_POSITIVE);
        AppHost.settle();
        assertEquals(0, new JSONObject(Backend.start().accountJson(uid)).getJSONArray("user_books").length());
        // The local book is kept but flagged deleted, and the issue row it filled becomes the
        // empty-state row.
        assertTrue(book(id).isDeleted());
        assertEquals("No current issues|", rows(main).get(1));
    }

    @Test
    public void newBadgeFromASyncPopsUpOnceWithItsImage() throws Exception {
        store(LEDGER, 1, System.currentTimeMillis());
        JSONObject badge = get("https://reader-host.example/book/api/badge/64b7f1b2000000000000a001/").getJSONObject("badge");
        // Feeds the badge in through a sync reply's new_badges, as a real sync would.
        Realm.getDefaultInstance().executeTransaction(new SyncResponseTransaction(new SyncManager(RuntimeEnvironment.getApplication(), false),
                new JSONObject().put("new_badges", new JSONArray().put(badge)), 0));
        openMain();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(shown(popup), shown(popup).contains("You finished your very first issue."));
        assertTrue(((android.widget.ImageView) popup.findViewById(R.id.popupImage)).getDrawable() != null);
        // Opening the app a second time must not show the badge again, so the count of shown
        // dialogs stays at 1.
        openMain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** MainActivity as the Kindle build runs it: its target_platform resource reads "amazon". */
    public static class KindleMain extends MainActivity {
        /**
         * Created on first use and cached, so every call returns the same Resources built on the
         * activity's own assets, metrics and configuration.
         */
        private Resources kindle;

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            if (kindle == null) {
                kindle = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only this overload is replaced; every other id falls through to the real
                        // resources.
                        return id == R.string.target_platform ? "amazon" : super.getString(id);
                    }
                };
            }
            return kindle;
        }
    }

    @Test
    public void kindleBuildWarnsOffOtherDevicesAndOffersANewerVersionOnKindles() throws Exception {
        store(LEDGER, 1, System.currentTimeMillis());
        openMain();
        // A normal MainActivity shows no platform dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // Robolectric only starts activities registered with the package manager, so KindleMain is
        // registered with a copy of MainActivity's entry.
        ActivityInfo info = new ActivityInfo(packages.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class), 0));
        info.name = KindleMain.class.getName();
        shadowOf(packages).addOrUpdateActivity(info);
        MainActivity other = Robolectric.buildActivity(KindleMain.class).setup().get();
        assertTrue(shown(dialog()), shown(dialog()).startsWith("Oh bother|This version of Serial Reader is for Amazon Kindle Fire"));
        click(AlertDialog.BUTTON_POSITIVE);
        // On a non-matching device, the positive button opens the app's store listing for this
        // package and closes the activity.
        assertEquals("https://play.google.com/store/apps/details?id=" + other.getPackageName(), shadowOf(other).getNextStartedActivity().getDataString());
        assertTrue(other.isFinishing());

        ShadowBuild.setManufacturer("Amazon");
        // With the manufacturer matching and the installed versionCode lowered to 0, the test
        // expects the new-version dialog after the backend check.
        shadowOf(packages).getInternalMutablePackageInfo(other.getPackageName()).versionCode = 0;
        MainActivity kindle = Robolectric.buildActivity(KindleMain.class).setup().get();
        AppHost.settle();
        assertTrue(shown(dialog()), shown(dialog()).startsWith("New version available|"));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://www.dailypages.example/kindle/", shadowOf(kindle).getNextStartedActivity().getDataString());
    }
}
