/*
 * Gathers static helpers for a reading app: text colours by night mode, day counting from a saved
 * update hour, UTF-8 validation, and resetting a book in Realm with a server-side delete. It also
 * implements several library interfaces: a reflective ViewModel factory, an OkHttp DNS resolver
 * over InetAddress, Volley listeners, and Sentry serializer, envelope-reader, executor and
 * transport-gate roles. The static helpers share no state. The only shared mutable value is the
 * lazily created object returned by getInstance. The instance methods keep no fields, and the
 * Sentry-facing ones return fixed results without storing anything.
 */
package app.book.sync;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.network.VolleyQueue;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.IEnvelopeReader;
import io.sentry.ISentryExecutorService;
import io.sentry.ISerializer;
import io.sentry.ITransaction;
import io.sentry.JsonDeserializer;
import io.sentry.ProfilingTraceData;
import io.sentry.SentryEnvelope;
import io.sentry.SentryTracer;
import io.sentry.SpanContext;
import io.sentry.SpanId;
import io.sentry.protocol.SentryId;
import io.sentry.transport.ITransportGate;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.tallenex.serialreader.BookIssuesActivity;
import org.tallenex.serialreader.R;

import app.reader.Book;
import app.reader.Highlight;
import app.reader.Note;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import okhttp3.Dns;

public class BookSyncHelper implements ViewModelProvider.Factory, ISerializer, IEnvelopeReader, ISentryExecutorService,
        ITransportGate, Dns, Response.Listener, Response.ErrorListener {
    /**
     * Each of these static fields holds its own object. Because the class has no instance fields,
     * any one of them behaves exactly like another.
     */
    public static final BookSyncHelper noOp = new BookSyncHelper();
    public static final BookSyncHelper empty = new BookSyncHelper();

    public static BookSyncHelper instance;
    public static BookSyncHelper spare;
    public static final BookSyncHelper shared = new BookSyncHelper();
    public static final BookSyncHelper common = new BookSyncHelper();
    public static final BookSyncHelper basic = new BookSyncHelper();
    public static final BookSyncHelper plain = new BookSyncHelper();
    public static final BookSyncHelper simple = new BookSyncHelper();
    public static final BookSyncHelper standard = new BookSyncHelper();
    public static final BookSyncHelper neutral = new BookSyncHelper();
    public static final BookSyncHelper idle = new BookSyncHelper();
    public static final BookSyncHelper blank = new BookSyncHelper();
    public static final BookSyncHelper inert = new BookSyncHelper();
    public static final BookSyncHelper silent = new BookSyncHelper();
    public static final BookSyncHelper passive = new BookSyncHelper();
    public static final BookSyncHelper dormant = new BookSyncHelper();
    public BookSyncHelper()
    {
    }

    public BookSyncHelper(Object arg)
    {
    }

    /**
     * Only the options argument is checked; the module loader (Sentry NDK's package-private
     * NativeModuleListLoader) is not kept.
     */
    public BookSyncHelper(SentryAndroidOptions options, Object moduleLoader)
    {
        io.sentry.util.Objects.requireNonNull(options, "The SentryAndroidOptions is required.");
    }

    /**
     * Masks uiMode down to its night bits. Night mode gives light grey text; every other value,
     * undefined included, gives black.
     */
    public static int getDayModeTextColor(Activity activity) {
        int nightMode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if(nightMode == Configuration.UI_MODE_NIGHT_YES){
            return Color.parseColor("#cccccc");
        } else if (nightMode == Configuration.UI_MODE_NIGHT_NO) {
            return Color.parseColor("#000000");
        } else if (nightMode == Configuration.UI_MODE_NIGHT_UNDEFINED) {
            return Color.parseColor("#000000");
        } else {
            return Color.parseColor("#000000");
        }
    }

    // Days elapsed from the update hour on the given date until now.
    public static float daysSinceHourToUpdate(Activity activity, Date date) {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.preferences_label), Context.MODE_PRIVATE);
        // The stored hour defaults to 9 when no preference has been saved.
        int hour = prefs.getInt("hour_to_update", 9);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar now = Calendar.getInstance();
        Calendar updated = Calendar.getInstance();
        updated.setTime(date);
        // Only the date's calendar day is kept; its time is replaced by the update hour. Example:
        // with hour 9, a date of yesterday at 23:00 and now today at 21:00, the span runs from
        // 09:00 yesterday to 21:00 today, which is 36 hours, so the result is 1.5.
        updated.set(Calendar.HOUR_OF_DAY, hour);
        updated.set(Calendar.MINUTE, 0);
        updated.set(Calendar.SECOND, 0);
        updated.set(Calendar.MILLISECOND, 0);
        // The difference is divided by a fixed 24-hour day. It is negative when now is before the
        // update hour on the date itself: at 03:00 with hour 9, the result is -0.25.
        return (float)(now.getTimeInMillis() - updated.getTimeInMillis()) / (24f * 60f * 60f * 1000f);
    }

    /**
     * Must run inside an open Realm write transaction, because Realm rejects changes to managed
     * objects outside one. Marks the book deleted and unsubscribed at section 0, soft-deletes its
     * notes and highlights, and removes its sections. For an accessible book, it also sends a
     * DELETE for the saved user id and this book.
     */
    static public void resetBookProgress(Context context, Realm realm, String bookID) {
        // One Date is reused, so the book, its notes and its highlights all carry the same change
        // time.
        Date updateTime = new Date();
        RealmQuery<Book> bookQuery = realm.where(Book.class);
        bookQuery.equalTo("oid", bookID);
        // A book with this oid must exist; findFirst gives null otherwise, and the next line
        // dereferences the result.
        Book book = bookQuery.findFirst();
        // Read before the edits below; this value then decides whether the server request is sent.
        boolean syncEnabled = book.isAccessible();
        book.setCurrentSection(0);
        book.setDeleted(true);
        book.setSubscribed(false);
        book.setPaused(false);
        book.setReadLater(false);
        book.setStatusChangeDate(updateTime);
        RealmQuery<Note> noteQuery = realm.where(Note.class);
        noteQuery.equalTo("bookID", bookID);
        RealmResults<Note> notes = noteQuery.findAll();
        for(int i = 0; i < notes.size(); i++) {
            Note note = notes.get(i);
            if(note != null) {
                note.setDeleted(true);
                note.setText(null);
                note.setNoteText(null);
                note.setStatusChangeDate(updateTime);
            }
        }
        RealmQuery<Highlight> highlightQuery = realm.where(Highlight.class);
        highlightQuery.equalTo("bookID", bookID);
        RealmResults<Highlight> highlights = highlightQuery.findAll();
        for(int i = 0; i < highlights.size(); i++) {
            Highlight highlight = highlights.get(i);
            if(highlight != null) {
                highlight.setDeleted(true);
                highlight.setText(null);
                highlight.setStatusChangeDate(updateTime);
            }
        }
        // Sections are removed from Realm outright, whereas notes and highlights stay as records
        // flagged deleted, with their text cleared and a change date.
        book.getSections().deleteAllFromRealm();
        if(syncEnabled){
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preferences_label), Context.MODE_PRIVATE);
            String userID = prefs.getString("bfastsync_user_id", null);
            String complete_url = "https://books.example/book/api" + "/user-book/" + userID + "/" + bookID + "/";
            // With null listeners, both the response and any error are dropped. The request leaves
            // only when the shared Volley queue processes it.
            JsonObjectRequest serverRequest = new JsonObjectRequest(Request.Method.DELETE, complete_url, null, null, null);
            VolleyQueue.get(context).add(serverRequest);
        }
    }

    /**
     * synchronized makes concurrent first calls agree on one object; every later call returns that
     * same instance.
     */
    public static synchronized BookSyncHelper getInstance() {
        if (instance == null) {
            instance = new BookSyncHelper();
        }
        return instance;
    }

    /**
     * The reverse of getDayModeTextColor: black text in night mode, and white for day, undefined
     * or any other value.
     */
    public static int getNightModeTextColor(BookIssuesActivity activity) {
        int nightMode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if(nightMode == Configuration.UI_MODE_NIGHT_YES){
            return Color.parseColor("#000000");
        } else if (nightMode == Configuration.UI_MODE_NIGHT_NO) {
            return Color.parseColor("#ffffff");
        } else if (nightMode == Configuration.UI_MODE_NIGHT_UNDEFINED) {
            return Color.parseColor("#ffffff");
        } else {
            return Color.parseColor("#ffffff");
        }
    }

    /**
     * Returns a boxed Boolean that is true only for UI_MODE_NIGHT_YES. Undefined or unknown night
     * bits give false.
     */
    public static Boolean isDarkMode(BookIssuesActivity activity) {
        int currNightMode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                return false;
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                return false;
        }
        return false;
    }

    /**
     * Checks bytes from index up to, but not including, limit as UTF-8, reading bytes as signed.
     * Continuation bytes are those at or below -65. Leads from -62 to -33 start two-byte
     * sequences, -32 to -17 three-byte sequences, and -16 upward four-byte sequences. A truncated
     * sequence, an overlong form or a surrogate gives false; an empty range gives true.
     */
    public static boolean isValidUtf8(byte[] bytes, int index, int limit) {
        byte b;
        // skip the leading ASCII bytes
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        if (index >= limit) {
            return true;
        }
        // Each pass reads one lead byte at index and moves index past its whole sequence, so index
        // lands on a lead byte at the top of every pass.
        while (index < limit) {
            int next = index + 1;
            byte lead = bytes[index];
            if (lead >= 0) {
                index = next;
            } else if (lead < -32) {
                if (next >= limit) {
                    // A two-byte lead with no byte after it returns false, because lead is
                    // negative in this branch.
                    return lead == 0;
                } else if (lead < -62 || bytes[next] > -65) {
                    return false;
                } else {
                    index = next + 1;
                }
            } else if (lead < -16) {
                if (next < limit - 1) {
                    int third = next + 1;
                    b = bytes[next];
                    // Both continuation bytes must be at or below -65. After lead -32, the second
                    // byte must be at least -96, which rules out overlong forms. After lead -19,
                    // it must be below -96, which rules out surrogates.
                    if (b <= -65 && ((lead != -32 || b >= -96) && (lead != -19 || b < -96))) {
                        index = third + 1;
                        if (bytes[third] <= -65) {
                            continue;
                        }
                    }
                    return false;
                }
                // A three-byte sequence cut short by limit is left incomplete (the shaded
                // protobuf's Utf8.incompleteStateFor is never 0 here), so it is not valid.
                return false;
            } else if (next >= limit - 2) {
                return false;
            } else {
                int third = next + 1;
                b = bytes[next];
                // The shift-and-add combines the lead and second byte so that the result is zero
                // only for sequences encoding U+10000 through U+10FFFF. This rejects overlong
                // forms, values above U+10FFFF, and leads of -11 and up.
                if (b <= -65 && (((lead << 28) + (b + 112)) >> 30) == 0) {
                    int fourth = third + 1;
                    if (bytes[third] <= -65) {
                        index = fourth + 1;
                        if (bytes[fourth] <= -65) {
                            continue;
                        }
                    }
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void onErrorResponse(VolleyError value) {

    }

    @Override
    public ViewModel create(Class cls) {
        // getDeclaredConstructor finds a no-argument constructor of any visibility, but
        // newInstance still needs it to be accessible, or it throws IllegalAccessException. The
        // three caught exceptions become RuntimeExceptions naming the class. Anything else, such
        // as InvocationTargetException when the constructor itself throws, goes through rethrow
        // unchanged.
        try {
            try {
                return (ViewModel) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Cannot create an instance of " + cls, e);
            } catch (InstantiationException e) {
                throw new RuntimeException("Cannot create an instance of " + cls, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + cls, e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void serialize(Object value, Writer writer) {

    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public Object deserialize(Reader reader, Class cls) {
        return null;
    }

    @Override
    public Object deserializeCollection(Reader reader, Class cls, JsonDeserializer elementDeserializer) {
        return null;
    }

    @Override
    public String serialize(Map map) {
        return "";
    }

    public void onTransactionStart(SentryTracer tracer) {

    }

    /**
     * The extras are passed along, but create ignores them.
     * (Lifecycle 2.3 has no CreationExtras, so they are a plain Object here.)
     */
    public ViewModel create(KClass classRef, Object extras) {
        return create(JvmClassMappingKt.getJavaClass(classRef), extras);
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    public void close() {

    }

    public ProfilingTraceData onTransactionFinish(ITransaction transaction) {
        return null;
    }

    @Override
    public void onResponse(Object result) {
        JSONObject json = (JSONObject) result;

    }

    public ViewModel create(Class cls, Object extras) {
        return create(cls);
    }

    // 0 = right-to-left, 1 = left-to-right, 2 = not yet known
    public int checkRtl(CharSequence chars, int count) {
        int end = count + 0;
        int result = 2;
        // Scans the first count chars and stops at the first strongly left-to-right or
        // right-to-left character; digits, spaces and punctuation leave the result at 2. Example:
        // "12 abc" gives 1 at 'a'. A count above chars.length() makes charAt throw.
        for (int i = 0; i < end && result == 2; i++) {
            byte directionality = Character.getDirectionality(chars.charAt(i));
            switch (directionality) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    result = 1;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    result = 0;
                    break;
            }
        }
        return result;
    }

    public SpanContext getSpanContext() {
        return new SpanContext(SentryId.EMPTY_ID, SpanId.EMPTY_ID, "op", null, null);
    }

    public void s(Object item) {

    }

    @Override
    public Future submit(Runnable runnable) {
        return new FutureTask(() -> null);
    }

    @Override
    public void serialize(SentryEnvelope item, OutputStream outputStream) {

    }

    @Override
    public void close(long value) {

    }

    /**
     * The callable is ignored, as in submit.
     */
    @Override
    public Future submit(Callable callable) {
        return new FutureTask(() -> null);
    }

    @Override
    public Future schedule(Runnable runnable, long delayMillis) {
        return new FutureTask(() -> null);
    }

    @Override
    public SentryEnvelope deserializeEnvelope(InputStream inputStream) {
        return null;
    }

    @Override
    public SentryEnvelope read(InputStream inputStream) {
        return null;
    }

    @Override
    public List lookup(String hostname){
        try {
            List addresses;
            // A null hostname throws at once, before any lookup.
            Intrinsics.checkNotNullParameter(hostname, "hostname");
            try {
                // getAllByName throws UnknownHostException when resolution fails. It is a checked
                // exception, and the outer catch hands it to rethrow unchanged, so callers receive
                // it even though lookup declares nothing.
                InetAddress[] inetAddrs = InetAddress.getAllByName(hostname);
                Intrinsics.checkNotNullExpressionValue(inetAddrs, "getAllByName(hostname)");
                int length = inetAddrs.length;
                // No addresses yields kotlin.collections.EmptyList, one address collections.CollectionsKt.listOf of it, and several a new
                // ArrayList copy.
                if (length == 0) {
                    addresses = EmptyList.INSTANCE;
                } else if (length != 1) {
                    addresses = new ArrayList(Arrays.asList(inetAddrs));
                } else {
                    addresses = CollectionsKt.listOf(inetAddrs[0]);
                }
                return addresses;
            } catch (NullPointerException e) {
                UnknownHostException unknownHostException = new UnknownHostException(Intrinsics.stringPlus("Broken system behaviour for dns lookup of ", hostname));
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the Throwable leaves as itself. The RuntimeException
        // return type only lets callers write throw rethrow(e) to end a code path.
        throw (T) thrown;
    }
}
