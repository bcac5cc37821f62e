/*
 * Checks the Realm Book and IssueRecord models in two ways. The first test drives the store screen
 * to mark a book read-later and then subscribed, and polls with StoreTest.until after each click
 * until its effect shows. It then queries the stored row by oid and follows the started intent to
 * the home list. The second test writes objects in one transaction and queries each field by its
 * schema name string, so a name that no longer matches the model makes its query fail.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.reader.Book;
import app.reader.IssueRecord;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 3: the Realm models as the store, home and issues screens write and query them. */
@RunWith(RobolectricTestRunner.class)
public class RealmModelsTest {
    @Test
    public void aBookSavedForLaterThenSubscribedIsOneBookFoundByItsOidOnTheHomeList() throws Exception {
        Backend.start();
        // Setting beenHereBefore marks this as a later run, which StartTest shows routes the
        // splash to main rather than the intro.
        StartTest.prefs().edit().putBoolean("beenHereBefore", true).commit();
        StoreBookDetail detail = StoreTest.openLantern(StoreTest.openStore());
        View header = StoreTest.row(detail.findViewById(R.id.bookDetailList), 0);
        header.findViewById(R.id.bookHeaderReadLaterButton).performClick();
        // The read-later write must be visible before subscribing, so the subscribe click acts on
        // an existing Book row; the size check below then requires that row to be updated, not
        // duplicated, with readLater cleared.
        StoreTest.until(() -> StoreTest.book(StoreTest.LANTERN) != null);
        header.findViewById(R.id.bookHeaderSubscribeButton).performClick();
        // A started activity is the signal that the subscribe click has finished its work; that
        // same intent is used later to open main.
        StoreTest.until(() -> shadowOf(detail).peekNextStartedActivity() != null);

        RealmResults<Book> books = Realm.getDefaultInstance().where(Book.class).equalTo("oid", StoreTest.LANTERN).findAll();
        assertEquals(1, books.size());
        assertTrue(books.get(0).isSubscribed());
        assertFalse(books.get(0).isReadLater());
        assertEquals("2018", books.get(0).getYear());
        // Main is built from the intent the detail screen started, and the title is polled for
        // among all texts in its window, so the saved book must reach the home list.
        MainActivity main = StoreTest.open(MainActivity.class, StoreTest.next(detail));
        StoreTest.until(() -> StoreTest.texts(main.getWindow().getDecorView()).contains("A Lantern for the Drowned"));
    }

    @Test
    public void bookFieldsAnswerToTheSchemasNamesAndHoldTheBooksSections() {
        Realm realm = Realm.getDefaultInstance();
        // Every createObject and setter call sits inside this transaction, since Realm rejects
        // changes to managed objects outside a write.
        realm.executeTransaction(r -> {
            Book book = r.createObject(Book.class);
            book.setOid("b1");
            book.setYear("1999");
            book.setSubscribed(true);
            book.setPaused(true);
            book.setReadLater(true);
            book.setDeleted(true);
            book.setUserBook(true);
            book.setCurrentSection(3);
            IssueRecord issue = r.createObject(IssueRecord.class);
            issue.setBookId("b1");
            issue.setSectionNumber(2);
            issue.setText("# Two");
            book.getSections().add(issue);
            // A second book with no flags and no sections gives each flag query a row it must
            // skip, and gives the empty-sections case checked last.
            r.createObject(Book.class).setOid("b2");
        });

        // These are schema field names, not Java names; each equalTo(name, true) must return b1,
        // and Realm throws on a field name it does not know.
        String[] names = {"subscribed", "paused", "readLater", "deleted", "userBook"};
        for (String name : names) {
            Book book = realm.where(Book.class).equalTo(name, true).findFirst();
            assertEquals(name, "b1", book.getOid());
        }
        assertEquals("1999", realm.where(Book.class).equalTo("year", "1999").findFirst().getYear());
        assertEquals(1, realm.where(Book.class).equalTo("currentSection", 3).findAll().size());

        Book book = realm.where(Book.class).equalTo("oid", "b1").findFirst();
        // The same managed section list is returned on every call.
        assertSame(book.getSections(), book.getSections());
        // The issue is found by the field name bookID and must be the very object held at index 0
        // of the book's section list.
        IssueRecord issue = realm.where(IssueRecord.class).equalTo("bookID", "b1").equalTo("sectionNumber", 2).findFirst();
        assertSame(issue, book.getSections().get(0));
        assertEquals("# Two", issue.getText());
        assertTrue(realm.where(Book.class).equalTo("oid", "b2").findFirst().getSections().isEmpty());
    }
}
