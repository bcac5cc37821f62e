/*
 * Tests the store screens under Robolectric: each test builds an activity, follows the intent it
 * starts by opening the next activity from that intent, and compares screen text flattened by
 * texts and rows into one "|"-joined string. setUp runs before every test, so each one begins with
 * the backend started and the beenHereBefore preference set. Replies arrive off the main thread,
 * so until polls the main looper until a view shows the reply has landed, such as a spinner gone
 * or an adapter set. Subscribing and saving for later are checked by querying Realm directly
 * through book.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.reader.Book;
import app.ui.input.CallbackDispatcher;

import io.realm.Realm;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** J15 to J20: the store from the main screen's add-new action, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Id of "A Lantern for the Drowned", compared with the "_id" extra of every intent that opens
     * that book's page.
     */
    static final String LANTERN = "64b7f0a1c2d3e4f5a6b7c802";

    @Before
    public void setUp() throws Exception {
        // searchFindsBooksAndSendsARequest calls Backend.start() again to get the server object,
        // whose recorded requests it then inspects.
        Backend.start();
        // commit writes synchronously, so the flag is stored before any activity in the test reads
        // preferences.
        StartTest.prefs().edit().putBoolean("beenHereBefore", true).commit();
    }

    /** Idles the main looper until the condition holds (replies from the stand-in arrive). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms looper time plus 20 ms real sleep, which is about 10 s
        // simulated and at least 4 s real; the real sleep gives the threads delivering replies
        // time to run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that never held fails with "timed out"
        // instead of passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through creation and resume, so its views exist and its
        // first requests are sent before the test touches it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity from) {
        // Removes and returns the next intent the activity started, or null when there is none;
        // catalogRowsGenreOrderAndDeepLink relies on the null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The texts of a view, depth first, joined by "|". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Empty texts are skipped so blank views add no separator, and every text is prefixed with
        // "|", so a result always starts with "|" unless it is empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('|').append(((TextView) view).getText());
        }
        // Depth first with a parent's own text before its children's; buttons and edit fields are
        // TextViews too, so their labels appear in the string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Builds row n of a list or grid as the list would. */
    static View row(AdapterView<?> list, int n) {
        // A null convertView makes the adapter inflate a fresh row, so rows that are never laid
        // out on screen can still be read and clicked.
        return list.getAdapter().getView(n, null, list);
    }

    static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        // Concatenates every row in adapter order, which is why expected strings list the rows
        // back to back.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(row(list, i)));
        }
        return out.toString();
    }

    /** The store as the main screen's add-new action opens it (no extras), with its catalog loaded. */
    static StoreActivity openStore() throws Exception {
        return loaded(open(StoreActivity.class, new Intent()));
    }

    static StoreActivity loaded(StoreActivity store) throws Exception {
        // The catalog counts as loaded once the storeLoading spinner is GONE.
        until(() -> store.findViewById(R.id.storeLoading).getVisibility() == View.GONE);
        return store;
    }

    static ListView storeList(StoreActivity store) {
        return store.findViewById(R.id.storeOverallList);
    }

    static Book book(String oid) {
        // Returns null while no Book with that oid has been written, which
        // savingForLaterPutsTheBookOnTheReadLaterList waits out.
        return Realm.getDefaultInstance().where(Book.class).equalTo("oid", oid).findFirst();
    }

    @Test
    public void frontPageShowsTheCatalog() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // Clears intents started while the main screen was created, so next(main) returns the one
        // sent by the add-new item.
        shadowOf(main).clearNextStartedActivities();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_new));
        StoreActivity store = loaded(open(StoreActivity.class, next(main)));
        ListView list = storeList(store);
        String tidewater = "|Marguerite Okonkwo-Hale|The Tidewater Ledger|4 issues";
        String lantern = "|Marguerite Okonkwo-Hale|A Lantern for the Drowned|4 issues";
        String salt = "|Ines Varga|Salt and Static|4 issues";
        // Rows in order: 0 Staff Picks, 1 carousel, 2 New This Season, 3 Add Your Book, 4 View
        // All, 5 Browse Genres, 6 genre grid, 7 to 11 Stories by the Sea (a header, three books,
        // View more), then Series to Binge and Quick Reads in the same shape. The carousel and
        // grid rows add no text, and the other tests' row numbers follow this count.
        assertEquals("|Staff Picks|New This Season|Add Your Book|View All|Browse Genres"
                + "|Stories by the Sea" + tidewater + lantern + salt + "|View more|Series to Binge" + tidewater + lantern
                + "|View more|Quick Reads|Tobias Wren|The Barge at Kessick Lock|4 issues" + salt + tidewater + "|View more",
                rows(list));
        RecyclerView carousel = row(list, 1).findViewById(R.id.horizontalListView);
        // The carousel's books are counted through its adapter because they do not appear in the
        // flattened row texts.
        assertEquals(4, carousel.getAdapter().getItemCount());
        GridView genres = row(list, 6).findViewById(R.id.theGridView);
        // rows works on the GridView as well because it is also an AdapterView.
        assertEquals("|Mystery|Fantasy|Science Fiction|Adventure", rows(genres));
    }

    @Test
    public void aCollectionOrAGenreOpensItsBooksAndABookItsPage() throws Exception {
        StoreActivity store = openStore();
        // Row 11 is the View more under Stories by the Sea; it opens the whole collection of four
        // books, one more than the front page shows.
        row(storeList(store), 11).performClick();
        StoreCategoryList collection = open(StoreCategoryList.class, next(store));
        assertEquals("Stories by the Sea", collection.getSupportActionBar().getTitle());
        assertEquals(4, ((ListView) collection.findViewById(R.id.categoryListView)).getAdapter().getCount());
        GridView genres = row(storeList(store), 6).findViewById(R.id.theGridView);
        // Grid cell 0 is Mystery, in the order asserted in the front-page test.
        row(genres, 0).performClick();
        StoreCategoryList genre = open(StoreCategoryList.class, next(store));
        assertEquals("Mystery", genre.getSupportActionBar().getTitle());
        ListView books = genre.findViewById(R.id.categoryListView);
        assertEquals("|Marguerite Okonkwo-Hale|The Tidewater Ledger|4 issues"
                + "|Marguerite Okonkwo-Hale|A Lantern for the Drowned|4 issues", rows(books));
        // Row 1 of the Mystery list is A Lantern for the Drowned, so its page intent carries
        // LANTERN.
        row(books, 1).performClick();
        assertEquals(LANTERN, next(genre).getStringExtra("_id"));
    }

    @Test
    public void viewAllListsTheCatalogWithItsGenres() throws Exception {
        StoreActivity store = openStore();
        // Row 4 is View All.
        row(storeList(store), 4).performClick();
        StoreCategoryList all = open(StoreCategoryList.class, next(store));
        // This list fetches its own data, so the test waits on its own spinner instead of reusing
        // the store's loaded catalog.
        until(() -> all.findViewById(R.id.bookCategoryLoading).getVisibility() == View.GONE);
        ListView list = all.findViewById(R.id.categoryListView);
        assertEquals(5, list.getAdapter().getCount());
        ((TabLayout) all.findViewById(R.id.allBooksTabs)).getTabAt(2).select();
        // Selecting tab 2 refills the same ListView with the four genres in place of the five
        // entries shown before.
        assertEquals("|Mystery|Fantasy|Science Fiction|Adventure", rows(list));
        // Row 3 is Adventure, which holds one book.
        row(list, 3).performClick();
        StoreCategoryList genre = open(StoreCategoryList.class, next(all));
        assertEquals("Adventure", genre.getSupportActionBar().getTitle());
        assertEquals("|Tobias Wren|The Barge at Kessick Lock|4 issues", rows(genre.findViewById(R.id.categoryListView)));
    }

    @Test
    public void searchFindsBooksAndSendsARequest() throws Exception {
        StoreActivity store = openStore();
        RoboMenu menu = new RoboMenu(store);
        // The menu is built by hand on a RoboMenu to reach the SearchView in the store's action
        // bar.
        store.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.storeSearch).getActionView();
        // Passing true submits the query, which starts the results activity read through
        // next(store).
        search.setQuery("drowned", true);
        StoreSearchActivity results = open(StoreSearchActivity.class, next(store));
        ListView list = results.findViewById(R.id.searchListView);
        // The adapter stays null until the search reply arrives.
        until(() -> list.getAdapter() != null);
        // The "Request new serial" row follows the matches.
        assertEquals("|Marguerite Okonkwo-Hale|A Lantern for the Drowned|4 issues|Request new serial", rows(list));
        row(list, 0).performClick();
        assertEquals(LANTERN, next(results).getStringExtra("_id"));

        // Row 1 is the request row, which opens a form dialog rather than a page.
        row(list, 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.request_title_text)).setText("Night Ferry");
        ((EditText) dialog.findViewById(R.id.request_author_text)).setText("A. Writer");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        stubs.server.StandInServer server = Backend.start();
        // Waits until the server's recorded serial requests contain the title typed into the form.
        until(() -> server.serialRequestsJson().contains("Night Ferry"));
    }

    @Test
    public void anEmptySearchOffersTheRequestRow() throws Exception {
        // The query reaches the results screen through the SearchManager.QUERY extra, as a search
        // submission would deliver it.
        Intent intent = new Intent().putExtra(android.app.SearchManager.QUERY, "zzzz");
        StoreSearchActivity results = open(StoreSearchActivity.class, intent);
        ListView list = results.findViewById(R.id.searchListView);
        until(() -> list.getAdapter() != null);
        // With no matches the list still has two rows: a no-results notice and the request row.
        assertEquals("|No results found|Request new serial", rows(list));
    }

    @Test
    public void aBookPageThatFailsToLoadStopsItsSpinnerAndSaysSo() throws Exception {
        // An _id whose page load fails, as the toast asserted below shows; the spinner must still
        // be hidden after the failure.
        StoreBookDetail detail = open(StoreBookDetail.class, new Intent().putExtra("_id", "64b7f0a1c2d3e4f5a6b7cfff"));
        until(() -> detail.findViewById(R.id.bookDetailLoading).getVisibility() == View.GONE);
        assertEquals("Error occurred, please try again", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The book page of A Lantern for the Drowned, opened from its row in "Series to Binge". */
    static StoreBookDetail openLantern(StoreActivity store) throws Exception {
        // Row 14 is the second book under Series to Binge, counting as in
        // frontPageShowsTheCatalog.
        row(storeList(store), 14).performClick();
        StoreBookDetail detail = open(StoreBookDetail.class, next(store));
        until(() -> detail.findViewById(R.id.bookDetailLoading).getVisibility() == View.GONE);
        return detail;
    }

    @Test
    public void bookPageShowsSeriesAuthorAndSimilar() throws Exception {
        StoreBookDetail detail = openLantern(openStore());
        String page = rows(detail.findViewById(R.id.bookDetailList));
        // Only the start and end of the page are pinned, so the description between them can
        // change without failing the test.
        assertTrue(page, page.startsWith("|A Lantern for the Drowned|Marguerite Okonkwo-Hale|2018|4 issues|A year after"));
        assertTrue(page, page.endsWith("|Subscribe|Read Later|Series: The Lantern Quay Mysteries|Book 2 of 2. View series"
                + "|Also by Marguerite Okonkwo-Hale|Marguerite Okonkwo-Hale|The Tidewater Ledger|4 issues"
                + "|You also may like|Ines Varga|Salt and Static|4 issues|Tobias Wren|The Barge at Kessick Lock|4 issues"));
    }

    @Test
    public void subscribingPutsTheBookOnTheHomeList() throws Exception {
        StoreBookDetail detail = openLantern(openStore());
        // Row 0 is the header holding the Subscribe and Read Later buttons.
        View header = row(detail.findViewById(R.id.bookDetailList), 0);
        header.findViewById(R.id.bookHeaderSubscribeButton).performClick();
        // Subscribing ends by starting the main screen; peek leaves that intent in place, so
        // next(detail) can open it.
        until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertTrue(book(LANTERN).isSubscribed());
        MainActivity main = open(MainActivity.class, next(detail));
        // The home list fills after the screen opens, so the test waits for the title to appear in
        // the window's texts.
        until(() -> texts(main.getWindow().getDecorView()).contains("A Lantern for the Drowned"));
    }

    @Test
    public void savingForLaterPutsTheBookOnTheReadLaterList() throws Exception {
        StoreBookDetail detail = openLantern(openStore());
        Button later = row(detail.findViewById(R.id.bookDetailList), 0).findViewById(R.id.bookHeaderReadLaterButton);
        later.performClick();
        // The label changes at once, but the Realm write lands later, hence the wait that follows.
        assertEquals("Saved for later!", later.getText().toString());
        until(() -> book(LANTERN) != null);
        assertTrue(book(LANTERN).isReadLater());
        MainActivity main = open(MainActivity.class, new Intent());
        // Switches the main screen to its read-later list through the navigation handler.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_readlater));
        until(() -> texts(main.getWindow().getDecorView()).contains("A Lantern for the Drowned"));
    }

    /** The rows the catalog builds: sections, unknown ids dropped, genres by order, at most three collections of three. */
    @Test
    public void catalogRowsGenreOrderAndDeepLink() throws Exception {
        // The deeplink_book extra makes the store open that book's page once its catalog has
        // loaded.
        StoreActivity store = loaded(open(StoreActivity.class, new Intent().putExtra("deeplink_book", LANTERN)));
        // This consumes the deep-link intent, so the null check at the end concerns only the
        // hand-fed reply.
        assertEquals(LANTERN, next(store).getStringExtra("_id"));
        String b = "{\"_id\":\"b\",\"title\":\"B\",\"author\":\"W\",\"section_count\":3,\"image_color\":\"112233\"}";
        String collection = "{\"title\":\"C\",\"books\":[\"b\",\"b\",\"b\",\"b\"]}";
        // Feeds a hand-built catalog reply straight to the store: one known book "b", a primary
        // section P listing "b" and an id missing from book_list, an empty section Q, genres given
        // in order 3, 1, 2, and four collections listing "b" four times.
        new CallbackDispatcher(0, store).onResponse(new JSONObject("{\"status\":\"ok\",\"book_list\":{\"b\":" + b + "},"
                + "\"collections\":{\"primary\":[{\"title\":\"P\",\"books\":[\"b\",\"gone\"]},{\"title\":\"Q\",\"books\":[]}],"
                + "\"genres\":[{\"_id\":\"g3\",\"title\":\"G3\",\"order\":3,\"books\":[]},{\"_id\":\"g1\",\"title\":\"G1\",\"order\":1,\"books\":[]},"
                + "{\"_id\":\"g2\",\"title\":\"G2\",\"order\":2,\"books\":[\"b\"]}],"
                + "\"collection\":[" + collection + "," + collection + "," + collection + "," + collection + "]}}"));
        // One featured entry remains, matching the single id of P that book_list contains.
        assertEquals(1, store.featuredBooks.size());
        // Genres are sorted by their "order" field, so G1 comes first and G3 third although the
        // reply sends G3 first.
        assertEquals("G1", ((JSONObject) store.genreList.get(0)).getString("title"));
        assertEquals("G3", ((JSONObject) store.genreList.get(2)).getString("title"));
        String bookRow = "|W|B|3 issues";
        String c = "|C" + bookRow + bookRow + bookRow + "|View more";
        // Of the four collections sent, three are shown, each with three book rows out of the four
        // ids listed, and this reply's rows replace the earlier catalog's.
        assertEquals("|P|Q|Add Your Book|View All|Browse Genres" + c + c + c, rows(storeList(store)));
        // Handling this second reply starts no new activity, so the deep link does not reopen the
        // book page.
        assertEquals(null, next(store));
    }

    @Test
    public void aStoreLinkFromOutsideTheAppOpensItsBookOrItsCollection() throws Exception {
        String link = "https://books.example/book/api/store/?";
        Intent book = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link + "deeplink_book=" + LANTERN))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest routes a browsable VIEW of such a link to StoreActivity.
        android.content.pm.ResolveInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(book, 0);
        assertEquals(StoreActivity.class.getName(), opens.activityInfo.name);
        // A deeplink_book query parameter does what the extra does: the loaded store starts the
        // book page with that id.
        Intent page = next(loaded(open(StoreActivity.class, book)));
        assertEquals(StoreBookDetail.class.getName() + " " + LANTERN, page.getComponent().getClassName() + " " + page.getStringExtra("_id"));

        Intent collection = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link + "deeplink_collection=staff-picks"));
        // A deeplink_collection parameter starts the category list, passing its title and its
        // books as a JSON array string in "BooksArray".
        Intent list = next(loaded(open(StoreActivity.class, collection)));
        assertEquals(StoreCategoryList.class.getName() + " Staff Picks", list.getComponent().getClassName() + " " + list.getStringExtra("title"));
        assertEquals(4, new JSONArray(list.getStringExtra("BooksArray")).length());
    }
}
