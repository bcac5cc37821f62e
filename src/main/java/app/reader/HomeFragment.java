/*
 * Runs the home screen: it builds the list rows from the stored books and keeps those books in
 * step with the server. onCreate sets the sync flags and registers two local broadcast receivers,
 * and onResume starts a sync refresh and then calls syncBooks. syncBooks queues section cleanups,
 * fetches missing sections through downloadSections, and queues progress updates, counting them in
 * pendingCount while isSyncing blocks a second run. loadRows reruns the Realm queries, may send
 * the user to the intro or store screen, and hands the rows, with a parallel list of row types, to
 * the adapter.
 */
package app.reader;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.toolbox.JsonObjectRequest;

import app.book.sync.BookSyncHelper;
import app.cleanup.SectionCleanupTransaction;
import app.network.VolleyQueue;
import app.notify.IssueAlarmScheduler;
import app.rows.ScreenRowAdapter;
import app.ui.sheet.SheetTask;
import org.tallenex.serialreader.IntroActivity;
import org.tallenex.serialreader.MainActivity;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.StoreActivity;

public final class HomeFragment extends Fragment {

    public ListView homeList;

    /**
     * Number of progress updates queued by syncBooks; syncBooks does nothing while this is above
     * zero.
     */
    public Integer pendingCount;

    /**
     * True between onResume and onPause.
     */
    public boolean isMainShown;

    public RealmResults unfinishedBooks;

    /**
     * Books shown under ALL SERIALS, without duplicates, built in loadRows.
     */
    public ArrayList serials;

    public Activity hostActivity;

    public RealmResults activeBooks;

    /**
     * All books with subscribed set, whether or not they are deleted or set to read later.
     * syncBooks reads this after loadRows fills it.
     */
    public RealmResults subscribedBooks;

    /**
     * Active books that are paused or subscribed, using the same filter as unfinishedBooks.
     */
    public RealmResults currentBooks;

    /**
     * Rows for the list. Entry i is drawn with the view type at index i of the list passed to the
     * adapter.
     */
    public ArrayList rows;

    /**
     * Lets loadRows open the store only once when there are no active books. It is set to true
     * again whenever active books exist.
     */
    public Boolean shouldRedirect;

    public Boolean isSyncing;

    /**
     * View type codes, one per kind of home row, stored alongside rows.
     */
    public final Integer typeIssue = 0;
    public final Integer typeHeader = 1;
    public final Integer typeSerial = 2;
    public final Integer typeStreak = 3;
    public final Integer typeCountdown = 4;
    public final Integer typeGeneric = 5;
    public final Integer typeAddNew = 6;

    /**
     * Receivers for the refreshPostSync and syncPostDelete broadcasts, registered in onCreate and
     * unregistered in onDestroy.
     */
    public final SyncReceiver refreshReceiver = new SyncReceiver(this, 0);

    public final SyncReceiver deleteReceiver = new SyncReceiver(this, 1);

    /**
     * onCreate must run first, since unboxing a null isSyncing or pendingCount would throw here.
     */
    public final void syncBooks() {
        // Returns at once while a sync is running or updates are still pending. A new run resets
        // pendingCount to 0 and marks the sync as running.
        if (!this.isSyncing && this.pendingCount.intValue() <= 0) {
            this.isSyncing = Boolean.TRUE;
            this.pendingCount = 0;
            // The cleanup pass walks every stored Book, including deleted ones.
            Realm realm = Realm.getDefaultInstance();
            RealmResults books = realm.where(Book.class).findAll();
            for (int i = 0; i < books.size(); i++) {
                Book book = (Book) books.get(i);
                if (book != null) {
                    String bookId = book.getOid();
                    int sectionCount = book.getSectionCount();
                    RealmQuery query = realm.where(IssueRecord.class);
                    query.equalTo("bookID", bookId);
                    // Example: a book with section_count 10 and 12 stored records needs cleanup,
                    // unless its <oid>_cleanup_sections preference is already true.
                    boolean needsCleanup = query.findAll().size() > book.getSectionCount();
                    if (needsCleanup) {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.preferences_label), 0);
                        needsCleanup = !sharedPreferences.getBoolean(bookId + "_cleanup_sections", false);
                    }
                    if (needsCleanup) {
                        // The cleanup runs as an async transaction with its own success and error
                        // callbacks, and it is not counted in pendingCount.
                        realm.executeTransactionAsync(new SectionCleanupTransaction(this, sectionCount, bookId), new SheetTask(this, bookId, 19), new VersionCheckCallback(this, 4));
                    }
                }
            }
            // This instance is closed before loadRows, which opens its own.
            realm.close();
            // loadRows fills subscribedBooks, which the loop below reads, so it must run first.
            loadRows();
            // The update hour defaults to 9 when it is unset.
            int hourToUpdate = getActivity().getSharedPreferences(getString(R.string.preferences_label), 0).getInt("hour_to_update", 9);
            for (int i = 0; i < this.subscribedBooks.size(); i++) {
                Book book = (Book) this.subscribedBooks.get(i);
                String bookId = book.getOid();
                // A book needs its sections downloaded when none are stored or any has no text
                boolean needsDownload = book.getCurrentSection() == 0 || book.getSections().size() == 0;
                if (!needsDownload) {
                    for (int section = 0; section < book.getSections().size(); section++) {
                        if (((IssueRecord) book.getSections().get(section)).getText() == null) {
                            needsDownload = true;
                            break;
                        }
                    }
                }
                if (needsDownload) {
                    // A regular call with retry false resets that book's retry counter to 0.
                    downloadSections(book, false);
                } else {
                    // Only a book at least one day past its update hour gets an update queued, and
                    // each one counts in pendingCount.
                    float daysSinceHourToUpdate = BookSyncHelper.daysSinceHourToUpdate(getActivity(), book.getLastUpdated());
                    float elapsedDays = 1.0f;
                    if (daysSinceHourToUpdate >= 1.0f) {
                        // The value is rounded to three decimals before use, so 1.23456 days
                        // becomes 1.235.
                        float rounded = new BigDecimal(Float.toString(daysSinceHourToUpdate)).setScale(3, RoundingMode.HALF_UP).floatValue();
                        if (!(rounded < 1.0f)) {
                            elapsedDays = rounded;
                        }
                        this.pendingCount = this.pendingCount.intValue() + 1;
                        Realm updateRealm = Realm.getDefaultInstance();
                        // The update gets the elapsed days and the update hour, and the two
                        // callbacks take success and error.
                        updateRealm.executeTransactionAsync(new ReadProgressUpdater(bookId, elapsedDays, hourToUpdate), new VersionCheckCallback(this, 0), new VersionCheckCallback(this, 1));
                        updateRealm.close();
                    }
                }
            }
            loadRows();
            // If no update was queued, the sync ends here and the issue alarm is scheduled.
            // Otherwise isSyncing stays true.
            if (this.pendingCount.intValue() <= 0) {
                this.isSyncing = Boolean.FALSE;
                IssueAlarmScheduler.schedule(getActivity().getApplicationContext());
            }
        }
    }

    /**
     * retry marks a repeat attempt, and a per-book counter in preferences caps how many are made.
     */
    public final void downloadSections(Book book, boolean retry) {
        Context activity = getActivity();
        String prefsName = getString(R.string.preferences_label);
        SharedPreferences sharedPreferences = activity.getSharedPreferences(prefsName, 0);
        String bookId = book.getOid();
        String retryKey = "download_book_" + bookId + "_retry";
        int retries = sharedPreferences.getInt(retryKey, 0);
        // Example: after a regular download stores 0, retries go ahead at stored counts 0 through
        // 5 and store 1 through 6. A seventh retry, finding 6, returns without a request.
        if (retry && retries > 5) {
            return;
        }
        // Retries count up; a regular download resets the counter
        int retryCount = retry ? retries + 1 : 0;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(retryKey, retryCount);
        edit.apply();
        String url = "https://cdn.books.example/book/api/" + book.getOid() + "/sections/?analytics=false";
        // The stored user id, when present, is appended as uid.
        String userId = sharedPreferences.getString("bfastsync_user_id", null);
        if (userId != null) {
            url = url + "&uid=" + userId;
        }
        // Books whose isAccessible returns true add user_book=true to the request.
        String requestUrl = book.isAccessible() ? url + "&user_book=true" : url;
        // Method 0 is a GET. Separate SectionsResponseHandler instances take the response and the
        // error.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(0, requestUrl, null, new SectionsResponseHandler(this, bookId, book), new SectionsResponseHandler(this, bookId, book));
        VolleyQueue.get(getActivity()).add(jsonRequest);
    }

    public final void loadRows() {
        // Stops when the fragment is not attached, since getActivity and getString need the host.
        if (!isAdded()) {
            return;
        }
        Context activity = getActivity();
        String prefsName = getString(R.string.preferences_label);
        int i = 0;
        boolean beenHereBefore = activity.getSharedPreferences(prefsName, 0).getBoolean("beenHereBefore", false);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery query = realm.where(Book.class);
        Boolean no = Boolean.FALSE;
        query.equalTo("deleted", no);
        query.equalTo("readLater", no);
        // Active books are those that are neither deleted nor set to read later.
        this.activeBooks = query.findAll();
        // Active books that are paused or subscribed
        RealmQuery groupQuery = realm.where(Book.class);
        groupQuery.equalTo("deleted", no);
        groupQuery.equalTo("readLater", no);
        groupQuery.beginGroup();
        Boolean yes = Boolean.TRUE;
        groupQuery.equalTo("paused", yes);
        groupQuery.or();
        groupQuery.equalTo("subscribed", yes);
        groupQuery.endGroup();
        this.unfinishedBooks = groupQuery.findAll();
        // On a first run the intro opens and this activity finishes, but the rows are still built
        // below.
        if (!beenHereBefore) {
            this.shouldRedirect = no;
            Intent intent = new Intent(getActivity(), IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        } else if (this.activeBooks.size() <= 0) {
            if (this.shouldRedirect) {
                this.shouldRedirect = no;
                Intent intent2 = new Intent(getActivity(), StoreActivity.class);
                intent2.putExtra("org.example.serialreader.STORE_SHOULD_HIDE_BACK", true);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                getActivity().finish();
            }
        } else {
            // When active books exist, the store redirect is rearmed and notification permission
            // is checked.
            this.shouldRedirect = yes;
            ((MainActivity) getActivity()).checkNotificationPermission(false);
        }
        RealmQuery currentQuery = realm.where(Book.class);
        currentQuery.equalTo("readLater", no);
        currentQuery.equalTo("deleted", no);
        currentQuery.beginGroup();
        currentQuery.equalTo("paused", yes);
        currentQuery.or();
        currentQuery.equalTo("subscribed", yes);
        currentQuery.endGroup();
        this.currentBooks = currentQuery.findAll();
        this.serials = new ArrayList<>();
        // Paused or subscribed books come first in the serials list.
        for (int index = 0; index < this.currentBooks.size(); index++) {
            Book book = (Book) this.currentBooks.get(index);
            if (!this.serials.contains(book)) {
                this.serials.add(book);
            }
        }
        RealmQuery allQuery = realm.where(Book.class);
        Boolean notFlagged = Boolean.FALSE;
        allQuery.equalTo("readLater", notFlagged);
        allQuery.equalTo("deleted", notFlagged);
        RealmResults allBooks = allQuery.findAll();
        // Books with an unfinished section are listed as well
        for (int index = 0; index < allBooks.size(); index++) {
            Book book = (Book) allBooks.get(index);
            for (int section = 0; section < book.getSections().size(); section++) {
                // A section below 0.96 counts as unfinished. A book with sections at 1.0 and 0.5
                // is added, while one whose sections are all at 0.97 is not.
                if (((IssueRecord) book.getSections().get(section)).getPercentageCompleted() < 0.96d) {
                    if (!this.serials.contains(book)) {
                        this.serials.add(book);
                    }
                    break;
                }
            }
        }
        RealmQuery subscribedQuery = realm.where(Book.class);
        subscribedQuery.equalTo("subscribed", Boolean.TRUE);
        this.subscribedBooks = subscribedQuery.findAll();
        this.rows = new ArrayList<>();
        ArrayList rowTypes = new ArrayList<>();
        // Non-data rows are plain Book objects made with new and marked by their author string,
        // with the title naming the header or row kind.
        Book todayHeader = new Book();
        todayHeader.setAuthor("org.example.serialreader.HOME_HEADER_ROW");
        todayHeader.setTitle("TODAY'S ISSUES");
        this.rows.add(todayHeader);
        Integer typeHeader = this.typeHeader;
        rowTypes.add(typeHeader);
        int subscribedCount = this.subscribedBooks.size();
        Integer typeCountdown = this.typeCountdown;
        // With subscriptions, each subscribed book gets an issue row, followed by one countdown
        // row. Without them, a no_issues countdown row and an add_new row take their place.
        if (subscribedCount > 0) {
            for (int index = 0; index < this.subscribedBooks.size(); index++) {
                this.rows.add((Book) this.subscribedBooks.get(index));
                rowTypes.add(this.typeIssue);
            }
            Book countdown = new Book();
            countdown.setAuthor("org.example.serialreader.HOME_COUNTDOWN_ROW");
            countdown.setTitle("countdown");
            this.rows.add(countdown);
            rowTypes.add(typeCountdown);
        } else {
            Book noIssues = new Book();
            noIssues.setAuthor("org.example.serialreader.HOME_COUNTDOWN_ROW");
            noIssues.setTitle("no_issues");
            this.rows.add(noIssues);
            rowTypes.add(typeCountdown);
            Book addNew = new Book();
            addNew.setAuthor("org.example.serialreader.HOME_COUNTDOWN_ROW");
            addNew.setTitle("add_new");
            this.rows.add(addNew);
            rowTypes.add(this.typeAddNew);
        }
        // The streak section is always present, as a header row followed by one streak row.
        Book streakHeader = new Book();
        streakHeader.setAuthor("org.example.serialreader.HOME_HEADER_ROW");
        streakHeader.setTitle("SERIAL STREAK");
        this.rows.add(streakHeader);
        rowTypes.add(typeHeader);
        Book streak = new Book();
        streak.setAuthor("org.example.serialreader.HOME_STREAK_ROW");
        this.rows.add(streak);
        rowTypes.add(this.typeStreak);
        Book serialsHeader = new Book();
        serialsHeader.setAuthor("org.example.serialreader.HOME_HEADER_ROW");
        serialsHeader.setTitle("ALL SERIALS");
        this.rows.add(serialsHeader);
        rowTypes.add(typeHeader);
        for (; i < this.serials.size(); i++) {
            this.rows.add((Book) this.serials.get(i));
            rowTypes.add(this.typeSerial);
        }
        // serials holds only active books, so a larger active count means at least one active book
        // is missing from it, and a generic row is added.
        if (allBooks.size() > this.serials.size()) {
            Book generic = new Book();
            generic.setAuthor("generic");
            generic.setTitle("generic");
            this.rows.add(generic);
            rowTypes.add(this.typeGeneric);
        }
        ScreenRowAdapter screenRowAdapter = new ScreenRowAdapter(this, getActivity().getApplicationContext(), this.rows);
        // viewTypes must match rows in length and order.
        screenRowAdapter.viewTypes = rowTypes;
        // A new adapter replaces the old one on each call.
        this.homeList.setAdapter(screenRowAdapter);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.preferences_label), 0);
        sharedPreferences.getBoolean("purchasedPremium", false);
        this.hostActivity = getActivity();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // A model that already begins with the manufacturer is used alone; otherwise the two are
        // joined with a space.
        String deviceName = !model.startsWith(manufacturer) ? manufacturer + " " + model : model;
        // Amazon builds show a dialog on devices whose name lacks "amazon", and otherwise request
        // version info from the server.
        if (!deviceName.toLowerCase().contains("amazon") && getString(R.string.target_platform).equals("amazon")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.myDialog));
            builder.setTitle("Oh bother");
            builder.setMessage("This version of Serial Reader is for Amazon Kindle Fire devices only. Please download Serial Reader from the Google Play Store.");
            builder.setPositiveButton("Ok", new DialogClickListener(4, this));
            builder.create().show();
        } else if (getString(R.string.target_platform).equals("amazon")) {
            JsonObjectRequest jsonRequest = new JsonObjectRequest(0, "https://books.example/book/api/kindle/version/", null, new VersionCheckCallback(this, 2), new VersionCheckCallback(this, 3));
            VolleyQueue.get(getActivity()).add(jsonRequest);
        }
        this.pendingCount = 0;
        this.shouldRedirect = Boolean.TRUE;
        this.isSyncing = Boolean.FALSE;
        setHasOptionsMenu(true);
        // Registered here and removed in onDestroy, so each receiver lives as long as the
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.refreshReceiver, new IntentFilter("refreshPostSync"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.deleteReceiver, new IntentFilter("syncPostDelete"));
        int visits = sharedPreferences.getInt("serial_visits", 0);
        // Integer division groups visits by tens: 0 to 9 use key suffix 0 and 23 uses suffix 2, so
        // each block of ten visits has its own shown flag.
        String promptKey = "serial_shown_prompt_" + Math.round(Math.floor(visits / 10));
        boolean shownPrompt = sharedPreferences.getBoolean(promptKey, false);
        if (visits >= 5 && 1 == 0 && !shownPrompt) {
            new PopupDialog((Context) getActivity(), "premiumPrompt").show();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean(promptKey, true);
            edit.apply();
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.main, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // homeList is set here and must exist before loadRows sets its adapter.
        View view = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        this.homeList = (ListView) view.findViewById(R.id.homeList);
        return view;
    }

    @Override
    public final void onDestroy() {
        this.shouldRedirect = Boolean.FALSE;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.refreshReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.deleteReceiver);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Broadcasts that arrive while another screen is on top do not start the book sync.
        this.isMainShown = false;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.isMainShown = true;
        if (getActivity().getSharedPreferences(getString(R.string.preferences_label), 0).getBoolean("beenHereBefore", false)) {
            // The sync refresh starts only for users past their first visit.
            new SyncStarter().refresh(getContext(), false);
        }
        syncBooks();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getString(R.string.preferences_label), 0);
        // A badge popup needs both the flag and a stored badge id.
        if (sharedPreferences.getBoolean("has_new_badge", false)) {
            String badgeId = sharedPreferences.getString("new_badge_id", null);
            if (badgeId != null) {
                new PopupDialog(getActivity(), badgeId).show();
            }
        }
        // The badge keys are cleared on every resume, so a badge popup shows at most once.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("new_badge_id", null);
        edit.putBoolean("has_new_badge", false);
        edit.apply();
    }
}
