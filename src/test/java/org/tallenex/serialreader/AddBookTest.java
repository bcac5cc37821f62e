/*
 * Drives the store's add-book screen under Robolectric against the local test backend. setUp marks
 * the app as visited and gives it a sync user id. openAddBook reaches AddUserBookActivity through
 * store row 3, and pick clicks add, checks the picker intent and returns a temp file as the user's
 * choice. Tests cover three paths: an unpaid user sent to PremiumUpgradeActivity, a premium user's
 * EPUB saved in Realm and shown on the home list, and errors from an empty user id and from a file
 * that is not an EPUB.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.reader.Book;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J45: adding an EPUB from the store's "Add Your Book" row, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddBookTest {
    @Before
    public void setUp() throws Exception {
        // Backend.start only starts the server on its first call, so calling it from every setUp
        // is cheap.
        Backend.start();
        // commit() writes synchronously, so the activities opened afterwards read these values;
        // the error test later overwrites the user id.
        StartTest.prefs().edit().putBoolean("beenHereBefore", true).putString("bfastsync_user_id", "a1b2c3d4e5f6a1b2c3d4e5f6").commit();
    }

    /** A small EPUB: container, package file and one chapter. */
    static byte[] epub() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Each pair is an entry name and its content, written in this order. The container
            // points at OEBPS/book.opf, whose spine lists one chapter, so the saved book should
            // have title "Harbour Notes" and one section.
            String[][] files = {
                {"mimetype", "application/epub+zip"},
                {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/book.opf\"/></rootfiles></container>"},
                {"OEBPS/book.opf", "<package><metadata><title>Harbour Notes</title><creator>Test Author</creator></metadata>"
                        + "<manifest><item id=\"c1\" href=\"c1.xhtml\"/></manifest><spine><itemref idref=\"c1\"/></spine></package>"},
                {"OEBPS/c1.xhtml", "<html><body><h1>One</h1><p>It begins on the quay.</p></body></html>"}};
            for (String[] file : files) {
                zip.putNextEntry(new ZipEntry(file[0]));
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** The add-book screen as the store's "Add Your Book" row opens it. */
    static AddUserBookActivity openAddBook() throws Exception {
        StoreActivity store = StoreTest.openStore();
        // Row 3 of the store list is the "Add Your Book" row that opens the add screen.
        StoreTest.row(StoreTest.storeList(store), 3).performClick();
        return StoreTest.open(AddUserBookActivity.class, StoreTest.next(store));
    }

    /** Clicks "add", picks the given file in the document picker. */
    static void pick(AddUserBookActivity add, byte[] content) throws Exception {
        add.findViewById(R.id.addBookButton).performClick();
        // Clicking add with premium must start an activity for a result; its request code and the
        // chooser-wrapped intent are checked before any file is returned.
        ShadowActivity.IntentForResult chooser = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(238, chooser.requestCode);
        // The chooser wraps the real picker intent in EXTRA_INTENT, so the MIME type is read from
        // there.
        assertEquals("application/epub+zip", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A real temp file gives the activity a file Uri it can open, and deleteOnExit removes it
        // when the JVM ends.
        File file = File.createTempFile("book", ".epub");
        file.deleteOnExit();
        Files.write(file.toPath(), content);
        // Delivers RESULT_OK with the file Uri to the activity as if the user had picked it.
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog has been shown, so the until() polls can call contains before
        // any dialog appears.
        return dialog == null ? "" : StoreTest.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void unpaidUserReachesTheUpgradeScreen() throws Exception {
        // Without the purchasedPremium preference, the add click goes to the upgrade screen
        // instead of the picker.
        AddUserBookActivity add = openAddBook();
        add.findViewById(R.id.addBookButton).performClick();
        assertEquals(PremiumUpgradeActivity.class.getName(), StoreTest.next(add).getComponent().getClassName());
    }

    @Test
    public void premiumUserAddsAnEpubThatShowsOnTheHomeList() throws Exception {
        StartTest.prefs().edit().putBoolean("purchasedPremium", true).commit();
        AddUserBookActivity add = openAddBook();
        pick(add, epub());
        // Upload and parsing are asynchronous, so the test polls until the success dialog appears.
        StoreTest.until(() -> dialogTexts().contains("Book Added!"));
        assertTrue(dialogTexts(), dialogTexts().contains("Your book Harbour Notes has been serialized"));
        Book book = Realm.getDefaultInstance().where(Book.class).equalTo("title", "Harbour Notes").findFirst();
        // The one-chapter spine from epub() gives one section.
        assertTrue(book.isUserBook() && book.isSubscribed());
        assertEquals(1, book.getSectionCount());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        MainActivity main = StoreTest.open(MainActivity.class, StoreTest.next(add));
        StoreTest.until(() -> StoreTest.texts(main.getWindow().getDecorView()).contains("Harbour Notes"));
    }

    @Test
    public void aRefusedUploadAndAFailedParseShowTheirErrors() throws Exception {
        // The empty user id should make the upload refused, before any parsing.
        StartTest.prefs().edit().putBoolean("purchasedPremium", true).putString("bfastsync_user_id", "").commit();
        AddUserBookActivity add = openAddBook();
        pick(add, epub());
        StoreTest.until(() -> dialogTexts().contains("account isn't set up yet"));
        // After the refusal the add button is visible again, so the same screen is reused for the
        // second pick.
        assertEquals(View.VISIBLE, add.findViewById(R.id.addBookButton).getVisibility());

        // Restoring the id lets the second upload through, so that attempt fails on its content
        // instead.
        StartTest.prefs().edit().putString("bfastsync_user_id", "a1b2c3d4e5f6a1b2c3d4e5f6").commit();
        pick(add, "not a book".getBytes(StandardCharsets.UTF_8));
        StoreTest.until(() -> dialogTexts().contains("could not be read as an EPUB book"));
        assertEquals(View.GONE, add.findViewById(R.id.addBookLoading).getVisibility());
    }
}
