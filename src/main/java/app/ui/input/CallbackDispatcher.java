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

import app.sync2.DbActionHandler;

import sorting.IndexedComparator;

import app.rows.ScreenRowAdapter;

/**
 * One class backs several callback interfaces. In each method, kind picks the branch and target
 * holds the object that branch casts to. A kind paired with the wrong target type fails with
 * ClassCastException when the callback runs.
 */
public final class CallbackDispatcher implements SynchronizationGuard.CriticalSection, Function, ScopeCallback, Response.ErrorListener, Realm.Transaction, Realm.Transaction.OnSuccess, Response.Listener {
    // selects which of the callback bodies below runs for this instance
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns true when the view took all the content, and false lets the caller fall back to
     * default handling.
     */
    public final boolean commitInputContent(InputContentInfoCompat entry, int flags, Bundle opts) {
        View view = (View) this.target;
        // Flag bit 1 asks for read access to the content URI. If requesting that permission fails,
        // the commit is rejected instead of passing on an unreadable URI.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                entry.requestPermission();
            } catch (Exception requestPermission2) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", requestPermission2);
                return false;
            }
            Parcelable inputContentInfo = (Parcelable) entry.unwrap();
            // The bundle is copied so the caller's extras are left untouched, and a null bundle
            // becomes an empty one.
            opts = opts == null ? new Bundle() : new Bundle(opts);
            // The platform content info goes into the extras so a receiver can still reach it
            // after conversion to ClipData.
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        InputContentInfoCompat contentInfo2 = entry;
        ClipData clip = new ClipData(contentInfo2.getDescription(), new ClipData.Item(contentInfo2.getContentUri()));
        // Source 2 is SOURCE_INPUT_METHOD.
        ContentInfoCompat.Builder contentInfoCompatBuilder = new ContentInfoCompat.Builder(clip, 2);
        contentInfoCompatBuilder.setLinkUri(contentInfo2.getLinkUri());
        contentInfoCompatBuilder.setExtras(opts);
        // receiveContent returns whatever was not consumed, so null means everything was taken.
        return ViewCompat.performReceiveContent(view, contentInfoCompatBuilder.build()) == null;
    }

    @Override
    public final void onErrorResponse(VolleyError taskResult) {
        AddUserBookActivity addUserBookActivity = (AddUserBookActivity) this.target;
        int defaultIssueCount = AddUserBookActivity.DEFAULT_FLAG;
        addUserBookActivity.showMessage(null);
    }

    /**
     * Kind 1 sends a backend request and returns a BackendResponse. Any other kind folds cursor
     * rows into the target map and returns null. Checked exceptions leave unchecked through
     * rethrow$.
     */
    @Override
    public final Object apply(Object obj) {
        try {
            int i = this.kind;
            Object obj2 = this.target;
            if (i != 1) {
                Map map = (Map) obj2;
                Cursor cursor = (Cursor) obj;
                // Rows are grouped by the id in column 0. A set is created the first time an id
                // appears, and later rows with that id add to the same set.
                while (cursor.moveToNext()) {
                    long j2 = cursor.getLong(0);
                    Set hashSet = (Set) map.get(j2);
                    if (hashSet == null) {
                        hashSet = new HashSet();
                        map.put(j2, hashSet);
                    }
                    hashSet.add(new AbstractMap.SimpleImmutableEntry(cursor.getString(1), cursor.getString(2)));
                }
                return null;
            }
            CctBackendRequest cctBackendRequest = (CctBackendRequest) obj2;
            BackendRequest backendRequest = (BackendRequest) obj;
            URL url = backendRequest.url;
            String str = "CctTransportBackend";
            Logging.i(str, "Making request to: %s", url);
            // Redirects are not followed, so a 301, 302 or 307 comes back to the caller with its
            // Location. The connect timeout is 30 s, and the read timeout comes from the request
            // object.
            HttpURLConnection httpURLConnection = (HttpURLConnection) backendRequest.url.openConnection();
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(cctBackendRequest.readTimeout);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", new Object[]{"3.1.8"}));
            // The body is sent gzip-compressed, and gzip responses are accepted.
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            String str2 = backendRequest.apiKey;
            // The key header is added only when the request carries a key.
            if (str2 != null) {
                httpURLConnection.setRequestProperty("X-Goog-Api-Key", str2);
            }
            // The gzip stream is closed before the output stream because closing it writes the
            // gzip trailer. Errors thrown while closing are attached as suppressed to the original
            // failure.
            try {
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
                Logging.e(str, "Couldn't open connection, returning with 500", e2);
                return new BackendResponse(500, null, 0);
            } catch (EncodingException | IOException e) {
                Logging.e(str, "Couldn't encode request, returning with 400", e);
                return new BackendResponse(400, null, 0);
            }
            int responseCode = httpURLConnection.getResponseCode();
            Logging.i(str, "Status Code: %d", responseCode);
            Logging.d(str, "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
            Logging.d(str, "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
            // Only a 200 response has its body read. Any other non-redirect code returns with no
            // URL and zero delay.
            if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                if (responseCode != 200) {
                    return new BackendResponse(responseCode, null, 0);
                }
                InputStream inputStream = httpURLConnection.getInputStream();
                try {
                    // The body is decompressed only when the response declares gzip encoding.
                    InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                    long j;
                    try {
                        // The delay parsed from the body becomes the third field of the response.
                        j = LogResponse.fromJson(new BufferedReader(new InputStreamReader(gZIPInputStream))).getNextRequestWaitMillis();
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
                    return new BackendResponse(responseCode, null, j);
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
            // If the Location header is missing, new URL throws, and the exception passes to the
            // caller unchecked.
            return new BackendResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0);
        } catch (Throwable undeclared$) {
            // This lets checked exceptions from the request leave apply, which declares none.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Kind 12 installs a transaction on the scope. Kind 13 copies the scope's propagation context
     * into the AtomicReference target. Other kinds hand the context to the updater.
     */
    @Override
    public final void run(Scope scope) {
        int i = this.kind;
        Object obj = this.target;
        if (i != 12) {
            if (i != 13) {
                Object scopeUpdater = obj;
                scope.withPropagationContext(new DbActionHandler(scopeUpdater, 6, scope));
            } else {
                ((AtomicReference) obj).set(scope.getPropagationContext());
            }
        } else {
            ITransaction transaction = (ITransaction) obj;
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
        int i = this.kind;
        Object obj = this.target;
        if (i == 2) {
            EventStore eventStore = (EventStore) obj;
            return eventStore.cleanUp();
        }
        if (i == 3) {
            ((ClientHealthMetricsStore) obj).resetClientMetrics();
            return null;
        }
        if (i == 4) {
            ClientHealthMetricsStore droppedEventsResetter = (ClientHealthMetricsStore) obj;
            return droppedEventsResetter.loadClientMetrics();
        }
        android.util.Pair syncContext = (android.util.Pair) obj;
        EventStore eventStore2 = (EventStore) syncContext.first;
        for (TransportContext issueItem : eventStore2.loadActiveContexts()) {
            ((WorkScheduler) syncContext.second).schedule(issueItem, 1, false);
        }
        return null;
    }

    /**
     * Kind 20 reloads the issues screen. Kind 21 closes the target realm. Kind 22 reloads through
     * the adapter and starts a refresh. Any other kind sends two local broadcasts to the target
     * context.
     */
    @Override
    public final void onSuccess() {
        int b = this.kind;
        Object obj = this.target;
        if (b == 20) {
            ((BookIssuesActivity) obj).reloadIssues();
            return;
        }
        if (b == 21) {
            io.realm.BaseRealm realm = (Realm) obj;
            int defaultViewType = BookIssuesAdapter.defaultViewType;
            // The realm is closed here, so it must not be used after this callback.
            realm.close();
            return;
        }
        // Both broadcasts go out in this order every time: the refresh one first, then the delete
        // one.
        if (b != 22) {
            Context context = (Context) obj;
            Intent refreshIntent = new Intent("refreshPostSync");
            LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
            Intent deleteIntent = new Intent("syncPostDelete");
            LocalBroadcastManager.getInstance(context).sendBroadcast(deleteIntent);
            return;
        }
        BookIssuesAdapter bookIssuesAdapter = (BookIssuesAdapter) obj;
        bookIssuesAdapter.activity.reloadIssues();
        new SyncStarter().refresh(bookIssuesAdapter.getContext(), true);
    }

    /**
     * This runs inside a Realm write transaction. Kind 19 creates a user-added Book from JSON, and
     * any other kind saves the reading position of the open book.
     */
    @Override
    public final void execute(Realm realm) {
        try {
            executeOrThrow(realm);
        } catch (JSONException e) {
            // Thrown out of execute, it cancels the transaction.
            throw new RuntimeException(e);
        }
    }

    private void executeOrThrow(Realm realm) throws JSONException {
        int i = this.kind;
        Object obj2 = this.target;
        if (i != 19) {
            final ReadingPageChangeListener readingPageChangeListener = (ReadingPageChangeListener) obj2;
            // first() throws when no book matches the oid.
            Book m = (Book) realm.where(Book.class).equalTo("oid", readingPageChangeListener.activity.bookOid).findAll().first();
            // sectionIndex is 1-based. For example, section 3 reads element 2 of the series list.
            m.setCurrentSection(((IssueRecord) m.getSections().get(readingPageChangeListener.activity.sectionIndex - 1)).getSectionNumber());
            m.setLastUpdated(new Date());
            return;
        }
        final JSONObject jSONObject = (JSONObject) obj2;
        int defaultIssueCount = AddUserBookActivity.DEFAULT_FLAG;
        Book a = (Book) realm.createObject(Book.class);
        // Missing keys throw JSONException out of execute, so no half-filled book is left when the
        // transaction is cancelled.
        a.setTitle(jSONObject.getString("title"));
        a.setAuthor(jSONObject.getString("author"));
        a.setYear("N/A");
        a.setUserBook(true);
        a.setOid(jSONObject.getString("_id"));
        a.setDescription("A book you added");
        a.resetProgress();
        a.setCurrentSection(0);
        String string = jSONObject.getString("issue_count");
        // A non-numeric issue_count throws NumberFormatException here.
        a.setSectionCount(Integer.parseInt(string));
        a.setSubscribed(true);
        a.setDeleted(false);
        a.setPaused(false);
        a.setReadLater(false);
        a.setStatusChangeDate(new Date());
        a.setLastUpdated(new Date());
    }

    /**
     * The store catalog request's listener (populates the store). This builds the store screen's
     * rows only when status is "ok". Any JSONException aborts the
     * whole build, so the adapter is never set and the loading bar stays visible.
     */
    @Override
    public final void onResponse(Object obj) {
        // This caps both the number of collections shown and the books per collection. For
        // example, 5 collections of 10 books give 3 headers, each followed by 3 book rows and one
        // "View more" row.
        int k = 3;
        StoreActivity storeActivity = (StoreActivity) this.target;
        JSONObject jSONObject = (JSONObject) obj;
        Integer num = storeActivity.viewTypeHeader;
        try {
            if (jSONObject.get("status").toString().equals("ok")) {
                final JSONObject jSONObject2 = (JSONObject) jSONObject.get("collections");
                JSONObject jSONObject3 = (JSONObject) jSONObject.get("book_list");
                String[] strArr = {"collection", "genres", "primary"};
                int length = strArr.length;
                int i = 0;
                // replace each section's book ids with the full book objects, skipping unknown ids
                while (i < length) {
                    String str = strArr[i];
                    JSONArray jSONArray = jSONObject2.getJSONArray(str);
                    JSONArray jSONArray2 = new JSONArray();
                    int j = 0;
                    while (j < jSONArray.length()) {
                        JSONObject jSONObject5 = jSONArray.getJSONObject(j);
                        JSONArray jSONArray3 = jSONObject5.getJSONArray("books");
                        JSONArray jSONArray4 = new JSONArray();
                        int j2 = 0;
                        while (j2 < jSONArray3.length()) {
                            String obj2 = jSONArray3.get(j2).toString();
                            JSONObject jSONObject6;
                            try {
                                jSONObject6 = jSONObject3.getJSONObject(obj2);
                            } catch (JSONException jSONException) {
                                j2++;
                                continue;
                            }
                            jSONArray4.put(jSONObject6);
                            j2++;
                        }
                        jSONObject5.put("books", jSONArray4);
                        jSONArray2.put(jSONObject5);
                        j++;
                    }
                    jSONObject2.put(str, jSONArray2);
                    i++;
                }
                int i2 = 0;
                storeActivity.genreList = new ArrayList();
                storeActivity.featuredBooks = new ArrayList();
                storeActivity.listRows = new ArrayList();
                storeActivity.collectionList = new ArrayList();
                final String mostPopularTemplate = "{\"rowCategory\": \"header\", \"title\": \"Most Popular\"}";
                JSONObject jSONObject7 = new JSONObject(mostPopularTemplate);
                final String viewAllTemplate = "{\"rowCategory\": \"header\", \"title\": \"View All\", \"_id\": \"view_all\", \"books\": []}";
                JSONObject jSONObject8 = new JSONObject(viewAllTemplate);
                final String addBookTemplate = "{\"rowCategory\": \"header\", \"title\": \"Add Your Book\", \"_id\": \"add_book\", \"books\": []}";
                JSONObject jSONObject9 = new JSONObject(addBookTemplate);
                JSONArray jSONArray5 = jSONObject2.getJSONArray("genres");
                for (int i3 = 0; i3 < jSONArray5.length(); i3++) {
                    storeActivity.genreList.add(jSONArray5.getJSONObject(i3));
                }
                JSONArray jSONArray6 = jSONObject2.getJSONArray("collection");
                for (int itemIndex = 0; itemIndex < jSONArray6.length(); itemIndex++) {
                    storeActivity.collectionList.add(jSONArray6.getJSONObject(itemIndex));
                }
                JSONArray jSONArray7 = jSONObject2.getJSONArray("primary");
                for (int i4 = 0; i4 < jSONArray7.length(); i4++) {
                    JSONObject jSONObject10 = jSONArray7.getJSONObject(i4);
                    // The first primary section supplies the top header title and the books for
                    // featuredBooks. Later sections become list rows.
                    if (i4 == 0) {
                        jSONObject7.put("title", jSONObject10.getString("title"));
                        try {
                            JSONArray jSONArray8 = jSONObject10.getJSONArray("books");
                            for (int i5 = 0; i5 < jSONArray8.length(); i5++) {
                                JSONObject jSONObject11 = jSONArray8.getJSONObject(i5);
                                storeActivity.featuredBooks.add(jSONObject11);
                            }
                        } catch (JSONException jSONException2) {
                            jSONException2.printStackTrace();
                        }
                    } else {
                        storeActivity.listRows.add(jSONObject10);
                    }
                }
                // The add-book row and the view-all row always come after the primary sections, in
                // that order.
                storeActivity.listRows.add(jSONObject9);
                storeActivity.listRows.add(jSONObject8);
                Collections.sort(storeActivity.genreList, new IndexedComparator(2));
                JSONObject jSONObject12 = new JSONObject("{\"rowCategory\": \"featuredView\"}");
                final ArrayList arrayList = new ArrayList();
                final ArrayList arrayList2 = new ArrayList();
                // arrayList holds the rows and arrayList2 holds their view types, matched by
                // index. Every add to one list needs a matching add to the other.
                arrayList.add(jSONObject7);
                arrayList2.add(num);
                arrayList.add(jSONObject12);
                arrayList2.add(storeActivity.viewTypeFeatured);
                // This loop ends only through the return in the else branch.
                while (true) {
                    int length2 = storeActivity.listRows.size();
                    Integer num2 = storeActivity.viewTypeList;
                    if (i2 < length2) {
                        JSONObject jSONObject13 = (JSONObject) storeActivity.listRows.get(i2);
                        jSONObject13.put("rowCategory", "listView");
                        // rowNumber is the row's index in listRows.
                        jSONObject13.put("rowNumber", i2);
                        jSONObject13.put("categoryType", "generic");
                        arrayList.add(jSONObject13);
                        arrayList2.add(num2);
                        i2++;
                    } else {
                        final String browseGenresTemplate = "{\"rowCategory\": \"header\", \"title\": \"Browse Genres\"}";
                        JSONObject jSONObject14 = new JSONObject(browseGenresTemplate);
                        final String genreGridTemplate = "{\"rowCategory\": \"gridView\"}";
                        JSONObject jSONObject15 = new JSONObject(genreGridTemplate);
                        arrayList.add(jSONObject14);
                        arrayList2.add(num);
                        arrayList.add(jSONObject15);
                        arrayList2.add(storeActivity.viewTypeGrid);
                        for (int i6 = 0; i6 < storeActivity.collectionList.size() && i6 < k; i6++) {
                            JSONObject jSONObject16 = (JSONObject) storeActivity.collectionList.get(i6);
                            JSONObject jSONObject17 = new JSONObject("{\"rowCategory\": \"header\"}");
                            jSONObject17.put("title", jSONObject16.get("title").toString());
                            arrayList.add(jSONObject17);
                            arrayList2.add(num);
                            JSONArray jSONArray9 = jSONObject16.getJSONArray("books");
                            for (int i7 = 0; i7 < jSONArray9.length() && i7 < k; i7++) {
                                final ArrayList arrayList3 = new ArrayList();
                                arrayList3.add(jSONArray9.getJSONObject(i7));
                                JSONObject jSONObject18 = new JSONObject();
                                jSONObject18.put("books", arrayList3);
                                jSONObject18.put("rowCategory", "bookView");
                                jSONObject18.put("rowNumber", i6);
                                arrayList.add(jSONObject18);
                                arrayList2.add(storeActivity.viewTypeBook);
                            }
                            JSONObject jSONObject19 = new JSONObject();
                            jSONObject19.put("books", jSONArray9);
                            jSONObject19.put("rowCategory", "listView");
                            jSONObject19.put("rowNumber", i6);
                            jSONObject19.put("title", "View more");
                            jSONObject19.put("categoryType", "collection");
                            arrayList.add(jSONObject19);
                            arrayList2.add(num2);
                        }
                        ScreenRowAdapter screenRowAdapter = new ScreenRowAdapter(storeActivity, storeActivity.getApplicationContext(), R.layout.collectiongrid, arrayList, 3);
                        screenRowAdapter.viewTypes = arrayList2;
                        ((ListView) storeActivity.findViewById(R.id.storeOverallList)).setAdapter(screenRowAdapter);
                        ((ProgressBar) storeActivity.findViewById(R.id.storeLoading)).setVisibility(8);
                        if (storeActivity.hasDeeplink) {
                            if (storeActivity.deeplinkCategory.equals("book")) {
                                storeActivity.openBookDetail((JSONObject) jSONObject.get("deeplink_book"));
                            } else if (storeActivity.deeplinkCategory.equals("collection")) {
                                storeActivity.openCategoryList((JSONObject) jSONObject.get("deeplink_collection"));
                            }
                            // The deep link is cleared so a later reload does not open it again.
                            storeActivity.hasDeeplink = false;
                        }
                        return;
                    }
                }
            }
        } catch (JSONException jSONException3) {
            jSONException3.printStackTrace();
        }
    }

    /**
     * The cast to T is erased, so any throwable, checked or not, is thrown without being declared.
     * The return type lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
