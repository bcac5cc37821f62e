/*
 * Routes many unrelated callbacks through one class. Each instance carries an integer kind and an
 * untyped target, and every interface method casts the target to the type that kind expects before
 * acting. The bodies commit keyboard-inserted content into a view, group cursor rows or post a
 * gzip JSON request, update Sentry scopes, do datatransport store work, and make Realm writes and
 * their success follow-ups. They also handle Volley replies for the store and add-book screens.
 * Instances share no state, but the kind and target given to the constructor must match the
 * callback the instance is registered as, or the casts throw ClassCastException.
 */
package app.ui.input;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.datatransport.cct.internal.LogResponse;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import com.google.firebase.encoders.EncodingException;

import io.realm.Realm;
import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.ScopeCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.AddUserBookActivity;
import org.tallenex.serialreader.BookIssuesActivity;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.ReadingRootActivity;
import org.tallenex.serialreader.StoreActivity;

import app.reader.Book;
import app.reader.BookIssuesAdapter;
import app.reader.IssueRecord;
import app.reader.ReadingPageChangeListener;
import app.reader.SyncStarter;

import app.upload.DbActionHandler;

import sorting.IndexedComparator;

import app.rows.ScreenRowAdapter;

public final class CallbackDispatcher implements SynchronizationGuard.CriticalSection, Function, ScopeCallback, Response.ErrorListener, Realm.Transaction, Realm.Transaction.OnSuccess, Response.Listener {
    // selects which of the callback bodies below runs for this instance
    public final int kind;
    /**
     * Untyped payload for the chosen body: a view, activity, map, store, Realm, JSON object, pair
     * or atomic reference, depending on kind and on which interface method is called.
     */
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Passes content that an input method commits to the view in target through the
     * receive-content pipeline. It returns true only when the view's receivers consume all of it,
     * which performReceiveContent signals by returning null, so the caller can fall back
     * otherwise.
     */
    public final boolean commitInputContent(InputContentInfoCompat entry, int flags, Bundle opts) {
        View view = (View) this.target;
        // On API 25 and later with the read-grant flag, the temporary URI permission must be
        // requested before the view reads the content; if that request fails, the commit is
        // refused with false rather than passing on an unreadable URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                entry.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable inputContentInfo = (Parcelable) entry.unwrap();
            // Copies the caller's extras instead of writing into them, and creates a bundle when
            // none was given, so the added parcelable never lands in the input method's own
            // bundle.
            opts = opts == null ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        InputContentInfoCompat info = entry;
        // The clip holds a single item with only the content URI; the link URI travels separately
        // on the builder.
        ClipData clip = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        // Source 2 is SOURCE_INPUT_METHOD.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(info.getLinkUri());
        builder.setExtras(opts);
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Volley error path for the add-book request: whatever the VolleyError holds, the only
        // effect is asking the activity to show its message with a null argument.
        AddUserBookActivity addUserBookActivity = (AddUserBookActivity) this.target;
        int defaultIssueCount = AddUserBookActivity.DEFAULT_FLAG;
        addUserBookActivity.showMessage(null);
    }

    @Override
    public final Object apply(Object input) {
        try {
            int kind = this.kind;
            Object target = this.target;
            if (kind != 1) {
                // The map is keyed by the boxed long from column 0, and each value is a set of
                // (column 1, column 2) pairs. Rows (7,a,b), (7,c,d), (8,a,b) give {7: {a=b, c=d},
                // 8: {a=b}}, and a repeated pair for one id is stored once because the entries
                // compare by key and value.
                Map map = (Map) target;
                Cursor cursor = (Cursor) input;
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    Set entries = (Set) map.get(id);
                    if (entries == null) {
                        entries = new HashSet();
                        map.put(id, entries);
                    }
                    entries.add(new AbstractMap.SimpleImmutableEntry(cursor.getString(1), cursor.getString(2)));
                }
                // The result lives in the map; this kind always returns null.
                return null;
            }
            CctBackendRequest cctBackendRequest = (CctBackendRequest) target;
            BackendRequest backendRequest = (BackendRequest) input;
            URL url = backendRequest.url;
            String tag = "CctTransportBackend";
            Logging.i(tag, "Making request to: %s", url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) backendRequest.url.openConnection();
            // The connect timeout is fixed at 30000 ms, while the read timeout comes from the
            // request object.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(cctBackendRequest.readTimeout);
            httpURLConnection.setDoOutput(true);
            // Redirects are not followed, so a 301, 302 or 307 is reported back with its Location
            // header instead of being chased by the connection.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", new Object[]{"3.1.8"}));
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // The body is sent as gzip-compressed JSON and gzip is offered for the reply, but the
            // reply is only unzipped when its Content-Encoding says gzip.
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            String apiKey = backendRequest.apiKey;
            // The API key header is sent only when the request carries a key.
            if (apiKey != null) {
                httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
            }
            try {
                // The nested try blocks close the gzip stream and then the connection stream on
                // every path, attaching any close failure to the original error as a suppressed
                // exception, as try-with-resources would.
                OutputStream outputStream = httpURLConnection.getOutputStream();
                try {
                    GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                    try {
                        cctBackendRequest.encoder.encode(backendRequest.payload, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
                    } catch (Throwable th3) {
                        try {
                            gZIPOutputStream.close();
                        } catch (Throwable th4) {
                            th3.addSuppressed(th4);
                        }
                        throw th3;
                    }
                    gZIPOutputStream.close();
                } catch (Throwable th5) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Throwable th6) {
                            th5.addSuppressed(th6);
                        }
                    }
                    throw th5;
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (ConnectException | UnknownHostException e2) {
                Logging.e(tag, "Couldn't open connection, returning with 500", e2);
                return new BackendResponse(500, null, 0);
            } catch (EncodingException | IOException e) {
                Logging.e(tag, "Couldn't encode request, returning with 400", e);
                return new BackendResponse(400, null, 0);
            }
            // Reading the status code can itself throw IOException; that case is not mapped to a
            // status here and escapes through the outer rethrow.
            int responseCode = httpURLConnection.getResponseCode();
            Logging.i(tag, "Status Code: %d", responseCode);
            Logging.d(tag, "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
            Logging.d(tag, "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
            // Three outcomes: a redirect code returns its Location, any other non-200 code returns
            // the code with zero wait, and only a 200 has its body parsed.
            if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    return new BackendResponse(responseCode, null, 0);
                }
                InputStream inputStream = httpURLConnection.getInputStream();
                try {
                    InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                    long nextRequestMillis;
                    try {
                        // The next-request wait is the only value taken from the reply body; if
                        // parsing fails, both streams are closed and the error propagates.
                        nextRequestMillis = LogResponse.fromJson(new BufferedReader(new InputStreamReader(gZIPInputStream))).getNextRequestWaitMillis();
                    } catch (Throwable th7) {
                        if (gZIPInputStream != null) {
                            try {
                                gZIPInputStream.close();
                            } catch (Throwable th8) {
                                th7.addSuppressed(th8);
                            }
                        }
                        throw th7;
                    }
                    if (gZIPInputStream != null) {
                        gZIPInputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    return new BackendResponse(responseCode, null, nextRequestMillis);
                } catch (Throwable th) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
            }
            // Reached only for 301, 302 and 307.
            return new BackendResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public final void run(Scope scope) {
        int kind = this.kind;
        Object target = this.target;
        if (kind != 12) {
            if (kind != 13) {
                Object scopeUpdater = target;
                scope.withPropagationContext(new DbActionHandler(scopeUpdater, 6, scope));
            } else {
                ((AtomicReference) target).set(scope.getPropagationContext());
            }
        } else {
            ITransaction transaction = (ITransaction) target;
            // setTransaction writes under the scope's transaction lock so it does not interleave
            // with other code holding that lock.
            scope.setTransaction(transaction);
        }
    }

    /**
     * Kind 2 deletes the events older than the age limit (recording them as dropped). Kind 3
     * resets the client metrics. Kind 4 reads the dropped-event counts. Any other kind reschedules
     * every active transport context; its target pairs the event store with the work scheduler.
     * The store's own members do the database work: its query helpers are package-private.
     */
    @Override
    public final Object execute() {
        int kind = this.kind;
        Object target = this.target;
        if (kind == 2) {
            EventStore eventStore = (EventStore) target;
            return eventStore.cleanUp();
        }
        if (kind == 3) {
            ((ClientHealthMetricsStore) target).resetClientMetrics();
            return null;
        }
        if (kind == 4) {
            ClientHealthMetricsStore metricsStore = (ClientHealthMetricsStore) target;
            return metricsStore.loadClientMetrics();
        }
        // Default kind: the pair's first element is the event store and its second is the work
        // scheduler. Every context the store reports as active is rescheduled with the same fixed
        // arguments.
        android.util.Pair storeAndScheduler = (android.util.Pair) target;
        EventStore activeStore = (EventStore) storeAndScheduler.first;
        for (TransportContext transportContext : activeStore.loadActiveContexts()) {
            ((WorkScheduler) storeAndScheduler.second).schedule(transportContext, 1, false);
        }
        return null;
    }

    @Override
    public final void onSuccess() {
        int kind = this.kind;
        Object target = this.target;
        if (kind == 20) {
            ((BookIssuesActivity) target).reloadIssues();
            return;
        }
        if (kind == 21) {
            io.realm.BaseRealm realm = (Realm) target;
            int defaultViewType = BookIssuesAdapter.defaultViewType;
            // Because this runs on success, the Realm is closed only after the write has
            // committed.
            realm.close();
            return;
        }
        if (kind != 22) {
            Context context = (Context) target;
            // These go through LocalBroadcastManager, so only receivers registered in this process
            // see them; refreshPostSync is sent before syncPostDelete.
            Intent refreshIntent = new Intent("refreshPostSync");
            LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
            Intent deleteIntent = new Intent("syncPostDelete");
            LocalBroadcastManager.getInstance(context).sendBroadcast(deleteIntent);
            return;
        }
        BookIssuesAdapter bookIssuesAdapter = (BookIssuesAdapter) target;
        bookIssuesAdapter.activity.reloadIssues();
        // The reload happens before the sync refresh starts, so the list first shows the committed
        // local state.
        new SyncStarter().refresh(bookIssuesAdapter.getContext(), true);
    }

    @Override
    public final void execute(Realm realm) {
        try {
            executeOrThrow(realm);
        } catch (JSONException e) {
            // Thrown out of execute, it cancels the transaction.
            throw new RuntimeException(e);
        }
    }

    /**
     * The Realm passed in is already inside a write transaction, so objects can be created and
     * changed directly.
     */
    private void executeOrThrow(Realm realm) throws JSONException {
        int kind = this.kind;
        Object target = this.target;
        if (kind != 19) {
            final ReadingPageChangeListener readingPageChangeListener = (ReadingPageChangeListener) target;
            // Looks up the book by the activity's bookOid and takes the first match from the
            // result set.
            Book book = (Book) realm.where(Book.class).equalTo("oid", readingPageChangeListener.activity.bookOid).findAll().first();
            // sectionIndex is one-based here: a sectionIndex of 3 reads element 2 of the sections
            // list and stores that element's own section number, which need not equal 3.
            book.setCurrentSection(((IssueRecord) book.getSections().get(readingPageChangeListener.activity.sectionIndex - 1)).getSectionNumber());
            book.setLastUpdated(new Date());
            return;
        }
        final JSONObject bookJson = (JSONObject) target;
        int defaultIssueCount = AddUserBookActivity.DEFAULT_FLAG;
        // Kind 19 builds a new user book from the server's JSON. getString throws JSONException
        // for a missing key, which cancels the transaction before anything is committed.
        Book book = (Book) realm.createObject(Book.class);
        book.setTitle(bookJson.getString("title"));
        book.setAuthor(bookJson.getString("author"));
        // These fixed values mark the book as user-added, subscribed and active, starting at
        // section 0.
        book.setYear("N/A");
        book.setUserBook(true);
        book.setOid(bookJson.getString("_id"));
        book.setDescription("A book you added");
        book.resetProgress();
        book.setCurrentSection(0);
        // issue_count is read as a string and then parsed, so "12" gives a section count of 12. A
        // non-numeric value throws NumberFormatException, which is unchecked and also leaves
        // execute.
        String issueCount = bookJson.getString("issue_count");
        book.setSectionCount(Integer.parseInt(issueCount));
        book.setSubscribed(true);
        book.setDeleted(false);
        book.setPaused(false);
        book.setReadLater(false);
        book.setStatusChangeDate(new Date());
        book.setLastUpdated(new Date());
    }

    /**
     * The store catalog request's listener (populates the store). This builds the store screen's
     * rows only when status is "ok". Any JSONException aborts the
     * whole build, so the adapter is never set and the loading bar stays visible.
     */
    @Override
    public final void onResponse(Object obj) {
        // Caps both the number of collections shown and the number of single-book rows per
        // collection.
        int limit = 3;
        StoreActivity storeActivity = (StoreActivity) this.target;
        JSONObject response = (JSONObject) obj;
        Integer headerType = storeActivity.viewTypeHeader;
        try {
            // Any status other than "ok" leaves the screen untouched.
            if (response.get("status").toString().equals("ok")) {
                // collections is changed in place, and later steps read it only after the rewrite
                // below, so every "books" array they see holds book objects rather than ids.
                final JSONObject collections = (JSONObject) response.get("collections");
                JSONObject bookList = (JSONObject) response.get("book_list");
                String[] sectionNames = {"collection", "genres", "primary"};
                int length = sectionNames.length;
                int i = 0;
                // replace each section's book ids with the full book objects, skipping unknown ids
                while (i < length) {
                    String sectionName = sectionNames[i];
                    JSONArray sections = collections.getJSONArray(sectionName);
                    JSONArray filledSections = new JSONArray();
                    int j = 0;
                    while (j < sections.length()) {
                        JSONObject section = sections.getJSONObject(j);
                        JSONArray bookIds = section.getJSONArray("books");
                        JSONArray books = new JSONArray();
                        int k = 0;
                        while (k < bookIds.length()) {
                            String bookId = bookIds.get(k).toString();
                            JSONObject book;
                            try {
                                book = bookList.getJSONObject(bookId);
                            } catch (JSONException e) {
                                k++;
                                continue;
                            }
                            books.put(book);
                            k++;
                        }
                        section.put("books", books);
                        filledSections.put(section);
                        j++;
                    }
                    collections.put(sectionName, filledSections);
                    i++;
                }
                int resultIndex = 0;
                // The four store lists are replaced, not appended to, so a second response
                // rebuilds them from scratch.
                storeActivity.genreList = new ArrayList();
                storeActivity.featuredBooks = new ArrayList();
                storeActivity.listRows = new ArrayList();
                storeActivity.collectionList = new ArrayList();
                // The header and the two action rows are parsed from fixed templates; the add-book
                // and view-all rows carry empty book lists and fixed _id values.
                final String mostPopularTemplate = "{\"rowCategory\": \"header\", \"title\": \"Most Popular\"}";
                JSONObject mostPopularHeader = new JSONObject(mostPopularTemplate);
                final String viewAllTemplate = "{\"rowCategory\": \"header\", \"title\": \"View All\", \"_id\": \"view_all\", \"books\": []}";
                JSONObject viewAllRow = new JSONObject(viewAllTemplate);
                final String addBookTemplate = "{\"rowCategory\": \"header\", \"title\": \"Add Your Book\", \"_id\": \"add_book\", \"books\": []}";
                JSONObject addBookRow = new JSONObject(addBookTemplate);
                JSONArray genres = collections.getJSONArray("genres");
                for (int genreIndex = 0; genreIndex < genres.length(); genreIndex++) {
                    storeActivity.genreList.add(genres.getJSONObject(genreIndex));
                }
                JSONArray collectionArray = collections.getJSONArray("collection");
                for (int itemIndex = 0; itemIndex < collectionArray.length(); itemIndex++) {
                    storeActivity.collectionList.add(collectionArray.getJSONObject(itemIndex));
                }
                JSONArray primary = collections.getJSONArray("primary");
                for (int primaryIndex = 0; primaryIndex < primary.length(); primaryIndex++) {
                    JSONObject primarySection = primary.getJSONObject(primaryIndex);
                    // The first primary section supplies the top header title and the books for
                    // featuredBooks. Later sections become list rows.
                    if (primaryIndex == 0) {
                        mostPopularHeader.put("title", primarySection.getString("title"));
                        try {
                            JSONArray primaryBooks = primarySection.getJSONArray("books");
                            for (int bookIndex = 0; bookIndex < primaryBooks.length(); bookIndex++) {
                                JSONObject primaryBook = primaryBooks.getJSONObject(bookIndex);
                                storeActivity.featuredBooks.add(primaryBook);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        storeActivity.listRows.add(primarySection);
                    }
                }
                // The add-book and view-all rows always follow the remaining primary sections, in
                // that order.
                storeActivity.listRows.add(addBookRow);
                storeActivity.listRows.add(viewAllRow);
                Collections.sort(storeActivity.genreList, new IndexedComparator(2));
                JSONObject featuredRow = new JSONObject("{\"rowCategory\": \"featuredView\"}");
                final ArrayList rows = new ArrayList();
                final ArrayList rowTypes = new ArrayList();
                // rows holds the rows and rowTypes holds their view types, matched by
                // index. Every add to one list needs a matching add to the other.
                rows.add(mostPopularHeader);
                rowTypes.add(headerType);
                rows.add(featuredRow);
                rowTypes.add(storeActivity.viewTypeFeatured);
                // Runs once per listRows entry and ends only through the return in its else
                // branch, which appends the tail rows and installs the adapter.
                while (true) {
                    int resultCount = storeActivity.listRows.size();
                    Integer listType = storeActivity.viewTypeList;
                    if (resultIndex < resultCount) {
                        JSONObject result = (JSONObject) storeActivity.listRows.get(resultIndex);
                        // Each list row object is changed in place, so the same objects held in
                        // storeActivity.listRows carry these fields too.
                        result.put("rowCategory", "listView");
                        // rowNumber is the row's index in listRows.
                        result.put("rowNumber", resultIndex);
                        result.put("categoryType", "generic");
                        rows.add(result);
                        rowTypes.add(listType);
                        resultIndex++;
                    } else {
                        final String browseGenresTemplate = "{\"rowCategory\": \"header\", \"title\": \"Browse Genres\"}";
                        JSONObject browseGenresHeader = new JSONObject(browseGenresTemplate);
                        final String genreGridTemplate = "{\"rowCategory\": \"gridView\"}";
                        JSONObject genreGrid = new JSONObject(genreGridTemplate);
                        rows.add(browseGenresHeader);
                        rowTypes.add(headerType);
                        rows.add(genreGrid);
                        rowTypes.add(storeActivity.viewTypeGrid);
                        // Example: five collections of ten books each yield three collection
                        // blocks. Each block is a header, three one-book rows and a View more row,
                        // so fifteen rows in all.
                        for (int collectionIndex = 0; collectionIndex < storeActivity.collectionList.size() && collectionIndex < limit; collectionIndex++) {
                            JSONObject collection = (JSONObject) storeActivity.collectionList.get(collectionIndex);
                            JSONObject collectionHeader = new JSONObject("{\"rowCategory\": \"header\"}");
                            collectionHeader.put("title", collection.get("title").toString());
                            rows.add(collectionHeader);
                            rowTypes.add(headerType);
                            JSONArray collectionBooks = collection.getJSONArray("books");
                            for (int bookIndex = 0; bookIndex < collectionBooks.length() && bookIndex < limit; bookIndex++) {
                                final ArrayList rowBooks = new ArrayList();
                                rowBooks.add(collectionBooks.getJSONObject(bookIndex));
                                JSONObject bookRow = new JSONObject();
                                bookRow.put("books", rowBooks);
                                bookRow.put("rowCategory", "bookView");
                                // Book rows carry the collection's index, not the book's.
                                bookRow.put("rowNumber", collectionIndex);
                                rows.add(bookRow);
                                rowTypes.add(storeActivity.viewTypeBook);
                            }
                            JSONObject viewMoreRow = new JSONObject();
                            // View more receives the collection's full books array, not just the
                            // first three.
                            viewMoreRow.put("books", collectionBooks);
                            viewMoreRow.put("rowCategory", "listView");
                            viewMoreRow.put("rowNumber", collectionIndex);
                            viewMoreRow.put("title", "View more");
                            viewMoreRow.put("categoryType", "collection");
                            rows.add(viewMoreRow);
                            rowTypes.add(listType);
                        }
                        // The view types are attached after construction; rows and rowTypes have
                        // equal length at this point.
                        ScreenRowAdapter screenRowAdapter = new ScreenRowAdapter(storeActivity, storeActivity.getApplicationContext(), R.layout.collectiongrid, rows, 3);
                        screenRowAdapter.viewTypes = rowTypes;
                        ((ListView) storeActivity.findViewById(R.id.storeOverallList)).setAdapter(screenRowAdapter);
                        ((ProgressBar) storeActivity.findViewById(R.id.storeLoading)).setVisibility(View.GONE);
                        // The deep link is opened once, after the list is visible, and the flag is
                        // cleared so a later response does not open it again. A missing
                        // deeplink_book or deeplink_collection key throws JSONException into the
                        // outer catch after the list is already shown.
                        if (storeActivity.hasDeeplink) {
                            if (storeActivity.deeplinkCategory.equals("book")) {
                                storeActivity.openBookDetail((JSONObject) response.get("deeplink_book"));
                            } else if (storeActivity.deeplinkCategory.equals("collection")) {
                                storeActivity.openCategoryList((JSONObject) response.get("deeplink_collection"));
                            }
                            storeActivity.hasDeeplink = false;
                        }
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is unchecked and erased, so checked
     * exceptions pass the compiler. The return type exists only so callers can write throw
     * rethrow$(...); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
