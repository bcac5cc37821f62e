/*
 * Tests the account screen and syncing against the server from Backend.start(), checking results
 * both on the device (Realm and preferences) and on the server, whose account state
 * StandInServer.accountJson exposes. The helpers seed Realm with books, highlights, notes and
 * reading stats marked for sync, then either drive SyncTableActivity's rows and dialogs or call
 * SyncStarter.refresh. Some tests post another device's state straight to the sync endpoints
 * first, so a later sync has to merge it. newDevice re-initialises Realm and clears preferences to
 * play a second install. Waits go through StoreTest.until because replies arrive off the main
 * thread.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.reader.Book;
import app.reader.Highlight;
import app.reader.ReadingStat;
import app.reader.Badge;
import app.reader.Note;
import app.reader.SyncStarter;

import io.realm.Realm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** J41 to J44: the account screen and the sync, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The same ids as HomeTest, so its helpers and ListsTest's seed and read back the same books.
     */
    static final String LEDGER = HomeTest.LEDGER, LANTERN = HomeTest.LANTERN;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        StartTest.prefs().edit().putBoolean("beenHereBefore", true).commit();
    }

    static String newEmail() {
        // nanoTime makes every address new to the server, even if the server keeps accounts from
        // earlier tests.
        return "reader" + System.nanoTime() + "@reader.example";
    }

    /** The account screen as the settings rows open it ("setup" or "admin"). */
    static SyncTableActivity account(String category) {
        // settingsCategory picks the rows: "setup" starts with "Set up new account", and "admin"
        // lists the account's email and its change, reset and log-in rows.
        SyncTableActivity activity = Robolectric.buildActivity(SyncTableActivity.class,
                new Intent().putExtra("settingsCategory", category)).setup().get();
        // Runs work posted during creation so the list's rows exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps a row of the account screen and returns the dialog it opens. */
    static AlertDialog tap(SyncTableActivity activity, int row) {
        ListView list = activity.findViewById(R.id.syncTableList);
        // A freshly built row is clicked, and its click handler opens the dialog that
        // HomeTest.dialog() returns.
        list.getAdapter().getView(row, null, list).performClick();
        return HomeTest.dialog();
    }

    static String row(SyncTableActivity activity, int row) {
        return ListsTest.row(activity.findViewById(R.id.syncTableList), row);
    }

    static EditText field(View view) {
        // Searches children before the view itself and returns the first EditText found, or null
        // when there is none; this fills dialogs with a single field.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    static String error(AlertDialog form) {
        return ((TextView) form.findViewById(R.id.login_dialog_error)).getText().toString();
    }

    /** Runs the action and idles until a reply has shown a toast or a new dialog. */
    static void answered(Runnable action) throws Exception {
        // The baselines are taken before the action, so only a toast or a different dialog object
        // shown afterwards ends the wait.
        int toasts = ShadowToast.shownToastCount();
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        StoreTest.until(() -> ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog() != before);
    }

    /** Fills in the open dialog's fields (the account form's email and password, or the one field) and submits it. */
    static void submit(AlertDialog dialog, String... values) throws Exception {
        // Two values fill the email and password fields by id; any other count fills the first
        // EditText with values[0], so extra values are ignored and an empty call throws
        // ArrayIndexOutOfBoundsException.
        if (values.length == 2) {
            ((EditText) dialog.findViewById(R.id.login_dialog_top)).setText(values[0]);
            ((EditText) dialog.findViewById(R.id.login_dialog_botom)).setText(values[1]);
        } else {
            field(dialog.getWindow().getDecorView()).setText(values[0]);
        }
        // Clicking inside answered makes the caller wait for the server's reply before it checks
        // toasts or dialogs.
        answered(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
    }

    /** The account's state on the stand-in, once it has one. */
    static JSONObject account(StandInServer server, String uid) {
        // Before the account exists, String.valueOf yields "null", which is not a JSON object; the
        // parse throws and an empty object is returned in its place.
        try {
            return new JSONObject(String.valueOf(server.accountJson(uid)));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static JSONObject post(String url, JSONObject body) throws Exception {
        // A plain HttpURLConnection; setDoOutput(true) turns the request into a POST, and the
        // reply body is parsed as a JSON object.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A reading stat as the reader records it (MarkSectionReadTask), waiting to be synced. */
    static void stat(String date, int section, int words, boolean finished) {
        // Stored with needsSync true, so the next sync sends it; every stat from this helper
        // belongs to LEDGER.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            ReadingStat stat = realm.createObject(ReadingStat.class);
            stat.setBookID(LEDGER);
            stat.setDate(date);
            stat.setSectionNumber(section);
            stat.setWordsRead(words);
            stat.setIssueFinished(finished);
            stat.setNeedsSync(true);
        });
    }

    /** A highlight, or with a note's text a note, of a word in LEDGER's first issue, as the reader stores them. */
    static void mark(String id, String word, String noteText) {
        Realm.getDefaultInstance().executeTransaction(realm -> {
            // A null noteText makes a Highlight and any other value a Note; both sit in section 1
            // with a range as long as the word and are dated now.
            if (noteText == null) {
                Highlight highlight = realm.createObject(Highlight.class);
                highlight.setOid(id);
                highlight.setBookId(LEDGER);
                highlight.setText(word);
                highlight.setSectionNumber(1);
                highlight.setRangeLength(word.length());
                highlight.setDeleted(false);
                highlight.setDateCreated(new Date());
                highlight.setStatusChangeDate(new Date());
            } else {
                Note note = realm.createObject(Note.class);
                note.setOid(id);
                note.setBookId(LEDGER);
                note.setText(word);
                note.setNoteText(noteText);
                note.setSectionNumber(1);
                note.setRangeLength(word.length());
                note.setDeleted(false);
                note.setDateCreated(new Date());
                note.setStatusChangeDate(new Date());
            }
        });
    }

    static ReadingStat stat(int section) {
        // Looks a stat up by the date string the first device's stats use and by section number;
        // null when none matches.
        return Realm.getDefaultInstance().where(ReadingStat.class).equalTo("date", "1700000000")
                .equalTo("sectionNumber", section).findFirst();
    }

    static int unsynced() {
        // Zero means every stat has been sent.
        return Realm.getDefaultInstance().where(ReadingStat.class).equalTo("needsSync", true).findAll().size();
    }

    static <T extends io.realm.RealmModel> List<T> all(Class<T> type) {
        return Realm.getDefaultInstance().where(type).findAll();
    }

    /** The app on another device: an empty store (Realm starts one for each application) and no settings. */
    static void newDevice() {
        // getApplicationContext returns the wrapper itself, so Realm sees a different application
        // object than before.
        Realm.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
        // The editor applies clear() before any put in the same commit, so beenHereBefore is the
        // only preference left.
        StartTest.prefs().edit().clear().putBoolean("beenHereBefore", true).commit();
    }

    @Test
    public void twoDevicesSyncingThroughOneAccountEndWithTheSameBooksProgressHighlightsNotesAndBadges() throws Exception {
        StandInServer server = Backend.start();
        String email = newEmail();
        // Device A: a serial read in part, a highlight and a note in it, a day's reading; it sets up an account.
        ListsTest.store(LEDGER, true, false, 3, 1.0, 0.5);
        mark("64b7f0a1c2d3e4f5a6b7d001", "ledger", null);
        mark("64b7f0a1c2d3e4f5a6b7d002", "harbour", "where she works");
        stat("1700000000", 1, 1200, true);
        SyncTableActivity a = account("setup");
        // Without an account, row 0 offers account setup.
        assertEquals("Set up new account|", row(a, 0));
        submit(tap(a, 0), email, "secret");
        assertEquals("Success! Logged in", ShadowToast.getTextOfLatestToast());
        assertEquals("Account: " + email + "|", row(a, 0));
        // Logging in stores the account's uid, which keys every later lookup on the server.
        String uid = StartTest.prefs().getString("bfastsync_user_id", null);
        // Stats leave the unsynced set once the sync after setup has sent them.
        StoreTest.until(() -> unsynced() == 0);
        JSONObject account = account(server, uid);
        assertEquals(email, account.getString("email"));
        assertEquals(3, account.getJSONArray("books").getJSONObject(0).getInt("currentSection"));
        assertEquals(1, account.getJSONArray("highlights").length());
        assertEquals(1, account.getJSONArray("notes").length());
        // The account's word count equals the one stat's 1200 words.
        assertEquals(1200, account.getInt("wordCount"));
        // The next sync earns the badges of the stats sent after the last one.
        new SyncStarter().refresh(a, true);
        StoreTest.until(() -> all(Badge.class).size() == 2);
        assertTrue(StartTest.prefs().getBoolean("has_new_badge", false));

        // Device B read a serial of its own and synced with no account (its first start), then logs in.
        newDevice();
        // Device B has its own book, LANTERN, and a 300-word stat on a later date.
        ListsTest.store(LANTERN, true, true, 1);
        stat("1700086400", 1, 300, false);
        // Opening the main screen syncs without an account, under an id kept in bfastsync_user_id.
        HomeTest.openMain();
        StoreTest.until(() -> unsynced() == 0);
        String device = StartTest.prefs().getString("bfastsync_user_id", null);
        SyncTableActivity b = account("setup");
        // Row 1 is the log-in row on this screen; logging in swaps the device's id for the
        // account's uid.
        submit(tap(b, 1), email, "secret");
        assertEquals(uid, StartTest.prefs().getString("bfastsync_user_id", null));
        // move-user hands the device id's synced stats to the account and drops that id.
        StoreTest.until(() -> account(server, uid).optJSONArray("reading_stats").length() == 2);
        // The device id's record is gone from the server after the move.
        assertNull(server.accountJson(device));
        // This sync pulls device A's book, marks and badges onto device B.
        new SyncStarter().refresh(b, true);
        StoreTest.until(() -> HomeTest.book(LEDGER) != null && all(Badge.class).size() == 2);
        Book ledger = HomeTest.book(LEDGER);
        assertEquals(3, ledger.getCurrentSection());
        assertEquals(1.0f, ledger.getSections().get(0).getPercentageCompleted(), 0f);
        assertEquals(0.5f, ledger.getSections().get(1).getPercentageCompleted(), 0f);
        assertTrue(ledger.isSubscribed());
        Highlight highlight = all(Highlight.class).get(0);
        assertEquals("ledger", highlight.getText());
        assertEquals(LEDGER, highlight.getBook().getOid());
        Note note = all(Note.class).get(0);
        assertEquals("harbour|where she works", note.getText() + "|" + note.getNoteText());
        // On this device the badges arrive with the flag for new badges off.
        assertFalse(StartTest.prefs().getBoolean("has_new_badge", false));
        // 1500 is device A's 1200 words plus device B's 300.
        assertEquals(1500, StartTest.prefs().getInt("word_count", 0));
        // The word count's update time is set during this test, within the last minute.
        assertTrue(System.currentTimeMillis() - StartTest.prefs().getLong("word_count_update", 0) < 60_000);
        JSONArray books = account(server, uid).getJSONArray("books");
        // Both books are on the account after device B's sync: LEDGER from A and LANTERN from B.
        assertEquals(2, books.length());
        assertTrue(books.toString().contains(LANTERN));
    }

    @Test
    public void accountRowsResetChangeAndLogInAndAWrongPasswordReopensTheFormWithTheServersError() throws Exception {
        StandInServer server = Backend.start();
        String email = newEmail();
        // createAccount returns the new account's uid; storing it with the email makes the screen
        // treat the device as logged in.
        String uid = server.createAccount(email, "first");
        StartTest.prefs().edit().putString("bfastsync_user_id", uid).putString("bfastsync_user_email", email).commit();
        SyncTableActivity admin = account("admin");
        // Row texts end with "|", so the five rows concatenate into one string.
        assertEquals("Account: " + email + "|Change email address|Change password|Reset / forgot password|Log in to different account|",
                row(admin, 0) + row(admin, 1) + row(admin, 2) + row(admin, 3) + row(admin, 4));

        // Row 3 asks for confirmation before resetting the password.
        AlertDialog confirm = tap(admin, 3);
        answered(() -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your password has been reset."));
        // The spinner is hidden again once the reset reply arrives.
        assertEquals(View.GONE, admin.findViewById(R.id.syncTableLoading).getVisibility());
        // The server keeps the password it set on reset, so the test can log in with it below.
        String reset = server.lastResetPassword(email);
        assertNotNull(reset);

        AlertDialog form = tap(admin, 4);
        ((EditText) form.findViewById(R.id.login_dialog_top)).setText("nobody");
        // "nobody" is not a valid email, so "forgot" shows the form again with an error.
        form.findViewById(R.id.login_dialog_forgot).performClick();
        assertEquals("Please enter a valid email address", error(HomeTest.dialog()));
        // Takes the re-shown form; the old reference no longer points at the dialog on screen.
        form = HomeTest.dialog();
        submit(form, email, "wrong");
        AlertDialog again = HomeTest.dialog();
        // A wrong password opens a new dialog object carrying the server's error rather than
        // reusing the one submitted.
        assertTrue(again != form);
        assertEquals("Incorrect password. Please try again.", error(again));
        submit(again, email, reset);
        assertEquals("Success! Logged in", ShadowToast.getTextOfLatestToast());

        String changed = newEmail();
        // Rows 1 and 2 each open a single-field dialog, filled through field().
        submit(tap(admin, 1), changed);
        assertEquals("Account updated!", ShadowToast.getTextOfLatestToast());
        submit(tap(admin, 2), "second");
        assertEquals("Account updated!", ShadowToast.getTextOfLatestToast());
        JSONObject login = new JSONObject().put("email", changed).put("password", "second");
        // Logging in with the new email and new password returns the same uid, so both changes
        // reached the one account.
        assertEquals(uid, post("https://books.example/book/api/account-login/", login).getString("uid"));
    }

    @Test
    public void syncKeepsTheNewerStatusDeletedMarksAndForwardProgressAndStatsAndTakesPremiumFromTheServer() throws Exception {
        StandInServer server = Backend.start();
        String uid = server.createAccount(newEmail(), "pw");
        StartTest.prefs().edit().putString("bfastsync_user_id", uid).commit();
        // Local state: subscribed, at section 3, section 1 fully read, and a highlight not
        // deleted.
        ListsTest.store(LEDGER, true, false, 3, 1.0, 0.5);
        mark("64b7f0a1c2d3e4f5a6b7d003", "ledger", null);
        // Local stats: 500 words in section 1 and 900 in section 2, both not finished.
        stat("1700000000", 1, 500, false);
        stat("1700000000", 2, 900, false);
        // Another device unsubscribed later, read less, deleted the highlight earlier and read more of issue 1.
        long now = System.currentTimeMillis() / 1000;
        // The other device's status change is 60 s in the future, so newer than the local one,
        // while its section 2 and 25% on section 1 are both behind the local progress.
        JSONObject other = new JSONObject().put("_id", LEDGER).put("subscribed", false).put("deleted", true)
                .put("statusChangeDate", now + 60).put("currentSection", 2)
                .put("sections", new JSONArray().put(new JSONObject().put("sectionNumber", 1).put("percentageCompleted", 0.25)));
        // The delete is an hour old, yet the local highlight still ends up deleted.
        JSONObject mark = new JSONObject().put("_id", "64b7f0a1c2d3e4f5a6b7d003").put("book", LEDGER)
                .put("deleted", true).put("statusChangeDate", now - 3600);
        post("https://reader-sync.example/book/api/sync-v2/", new JSONObject().put("uid", uid)
                .put("books", new JSONArray().put(other)).put("highlights", new JSONArray().put(mark)));
        // The server has more words for section 1 (800, finished) and fewer for section 2 (300),
        // so the merge should keep 800 and 900.
        JSONArray stats = new JSONArray()
                .put(new JSONObject().put("date", "1700000000").put("book_id", LEDGER).put("section_number", 1).put("words_read", 800).put("issue_finished", true))
                .put(new JSONObject().put("date", "1700000000").put("book_id", LEDGER).put("section_number", 2).put("words_read", 300).put("issue_finished", false));
        post("https://reader-sync.example/book/api/v1/sync-reading-stats/", new JSONObject().put("user_id", uid).put("reading_stats", stats));
        server.setPaid(uid, true);

        // Runs with the application as context; no screen is open in this test.
        new SyncStarter().refresh(RuntimeEnvironment.getApplication(), true);
        // A paid reply is not merged: it marks premium and syncs again, and that reply is.
        StoreTest.until(() -> stat(1).getWordsRead() == 800 && HomeTest.book(LEDGER).isDeleted());
        Book ledger = HomeTest.book(LEDGER);
        assertTrue(ledger.isDeleted());
        assertFalse(ledger.isSubscribed());
        // Progress keeps the local values of section 3 and 100%, because the server's were behind.
        assertEquals(3, ledger.getCurrentSection());
        assertEquals(1.0f, ledger.getSections().get(0).getPercentageCompleted(), 0f);
        assertTrue(all(Highlight.class).get(0).getDeleted());
        assertTrue(stat(1).getIssueFinished());
        assertEquals(900, (int) stat(2).getWordsRead());
        assertEquals(0, unsynced());
        // The larger local count for section 2 is sent back to the server.
        assertTrue(account(server, uid).getJSONArray("reading_stats").toString().contains("\"words_read\":900"));
        // Premium comes from the server's paid flag and is stored in preferences.
        assertTrue(StartTest.prefs().getBoolean("purchasedPremium", false));
    }

    @Test
    public void anUnsubscribeAMinuteAfterAnotherDevicesChangeIsSentAtItsOwnSecondAndStays() throws Exception {
        StandInServer server = Backend.start();
        String uid = server.createAccount(newEmail(), "pw");
        // hour_to_update is set to the current hour together with the uid before the main screen
        // opens and syncs.
        StartTest.prefs().edit().putString("bfastsync_user_id", uid)
                .putInt("hour_to_update", java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY)).commit();
        // The local status change is a day old, so the other device's change, one minute old, is
        // newer and wins the first sync.
        HomeTest.store(LEDGER, 1, HomeTest.daysAgo(1));
        long otherChange = System.currentTimeMillis() / 1000 - 60;
        JSONObject other = new JSONObject().put("_id", LEDGER).put("subscribed", true).put("deleted", false)
                .put("statusChangeDate", otherChange).put("currentSection", 1);
        post("https://reader-sync.example/book/api/sync-v2/", new JSONObject().put("uid", uid).put("books", new JSONArray().put(other)));
        MainActivity main = HomeTest.openMain();
        // The local book takes the server's change time to the second.
        StoreTest.until(() -> HomeTest.book(LEDGER).getStatusChangeDate().getTime() / 1000 == otherChange);

        long before = System.currentTimeMillis() / 1000;
        // Long-pressing row 1 and confirming unsubscribes from the book.
        HomeTest.row(main, 1).performLongClick();
        HomeTest.click(AlertDialog.BUTTON_POSITIVE);
        StoreTest.until(() -> !account(server, uid).optJSONArray("books").optJSONObject(0).optBoolean("subscribed"));
        long sent = account(server, uid).getJSONArray("books").getJSONObject(0).getLong("statusChangeDate");
        // The date sent is the second of the unsubscribe, between before and now, so it is newer
        // than otherChange and stays when merged.
        assertTrue("sent at the unsubscribe's second: " + sent + " from " + before, sent >= before && sent <= System.currentTimeMillis() / 1000);
        AppHost.settle();
        assertFalse(HomeTest.book(LEDGER).isSubscribed());
        // The book is also gone from the home list's rows after unsubscribing.
        assertFalse(String.join("", HomeTest.rows(main)).contains("Tidewater"));
    }

    @Test
    public void anUnreachableServerShowsErrorSyncingOnTheSettingsRow() throws Exception {
        StartTest.prefs().edit().putString("bfastsync_user_id", Backend.start().createAccount(newEmail(), "pw")).commit();
        MainActivity main = HomeTest.openMain();
        ListView list = SettingsTest.settings(main);
        ProxySelector direct = ProxySelector.getDefault();
        // Every connection is routed through an unresolvable proxy host, so sync requests cannot
        // reach the server.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("unreachable.example", 3128)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            SettingsTest.row(list, "sync_now").performClick();
            AppHost.settle();
        } finally {
            // Restored in finally so later tests connect directly even if this one fails.
            ProxySelector.setDefault(direct);
        }
        // The last-synced row shows the error's name after "Error syncing:" on a new line.
        assertEquals("Error syncing:\nNoConnectionError|", HomeTest.texts(SettingsTest.row(list, "last_synced")));
    }
}
