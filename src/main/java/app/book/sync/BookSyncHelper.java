package app.book.sync;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.v0_2;

import com.google.android.gms.internal.play_billing.i2_2;
import com.google.android.gms.internal.play_billing.j0_2;
import com.google.android.gms.internal.play_billing.r0_2;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.ndk.NativeModuleListLoader;
import io.sentry.f1_2;
import io.sentry.g0_2;
import io.sentry.p2_2;
import io.sentry.t1_2;
import io.sentry.u2_2;
import io.sentry.v2_2;
import io.sentry.w2_2;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.tallenex.serialreader.BookIssuesActivity;
import org.tallenex.serialreader.R;

import app.reader.Book;
import app.reader.IssueRecord2;
import app.reader.SyncRecord;
import app.support.TaskRunnable;

/**
 * Most interface methods below do nothing or return a fixed value. Only the static helpers, the
 * view model factory, the direction check and the host lookup do real work.
 */
public class BookSyncHelper implements v0_2, r0_2, e7.b_2, e7.j_2, e7.l_2, g6.g_2, h5.x_2, io.sentry.y_2, io.sentry.d0_2,
        io.sentry.e0_2, io.sentry.f0_2, io.sentry.h0_2, j0.i_2, l7.c0_2, r5.e_2, r5.g_2, z1.q_2, z1.p_2 {
    /**
     * Every shared instance below uses the no-argument constructor and holds no state, so any of
     * them behaves the same.
     */
    public static final BookSyncHelper noOp = new BookSyncHelper();
    public static final BookSyncHelper empty = new BookSyncHelper();

    /**
     * Filled lazily by getInstance under the class lock. It is public and not final, so other code
     * may also assign it.
     */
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
     * Only the options argument is checked; the module loader is not kept.
     */
    public BookSyncHelper(SentryAndroidOptions options, NativeModuleListLoader moduleLoader)
    {
        l4.b_2.N(options, "The SentryAndroidOptions is required.");
    }

    /**
     * Night mode gives light grey text. Day, undefined and any other value all give black.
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
        // Falls back to hour 9 when no update hour has been saved.
        int hour = prefs.getInt("hour_to_update", 9);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar now = Calendar.getInstance();
        Calendar updated = Calendar.getInstance();
        updated.setTime(date);
        updated.set(Calendar.HOUR_OF_DAY, hour);
        updated.set(Calendar.MINUTE, 0);
        updated.set(Calendar.SECOND, 0);
        updated.set(Calendar.MILLISECOND, 0);
        // Only the given date is pinned to the update hour; now is the real current time. With
        // hour 9, a date of yesterday and now at 21:00 today, this is 36h / 24h = 1.5. A date
        // later today than now gives a negative value.
        float diff = (float)(now.getTimeInMillis() - updated.getTimeInMillis()) / (24f * 60f * 60f * 1000f);
        return diff;
    }

    static public void resetBookProgress(Context context, Realm realm, String bookID) {
        Date updateTime = new Date();
        RealmQuery<Book> query0 = realm.where(Book.class);
        query0.equalTo("oid", bookID);
        Book book = query0.findFirst();
        // Read before the local reset; it decides whether the server is told afterwards.
        boolean syncEnabled = book.isAccessible();
        book.setPages(0);
        book.setRead(true);
        book.setDownloaded(false);
        book.setLocked(false);
        book.setNew(false);
        book.setUpdated(updateTime);
        RealmQuery<SyncRecord> query1 = realm.where(SyncRecord.class);
        query1.equalTo("bookID", bookID);
        RealmResults<SyncRecord> results1 = query1.findAll();
        // Null entries in the results are skipped, not treated as errors.
        for(int i = 0; i < results1.size(); i++) {
            SyncRecord syncRec = results1.get(i);
            if(syncRec != null) {
                syncRec.setStarred(true);
                syncRec.setAuthor(null);
                syncRec.setSummary(null);
                syncRec.setCreatedAt(updateTime);
            }
        }
        RealmQuery<IssueRecord2> query2 = realm.where(IssueRecord2.class);
        query2.equalTo("bookID", bookID);
        RealmResults<IssueRecord2> results2 = query2.findAll();
        for(int i = 0; i < results2.size(); i++) {
            IssueRecord2 issueRec = results2.get(i);
            if(issueRec != null) {
                issueRec.setRead(true);
                issueRec.setSummary(null);
                issueRec.setPublishDate(updateTime);
            }
        }
        book.getSeriesRef().deleteAllFromRealm();
        // The remote request is queued only when the book was accessible on entry.
        if(syncEnabled){
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preferences_label), Context.MODE_PRIVATE);
            String userID = prefs.getString("bfastsync_user_id", null);
            // The URL ends with a trailing slash after the book id.
            String complete_url = "https://books.example/book/api" + "/user-book/" + userID + "/" + bookID + "/";
            a2.g_2 serverRequest = new a2.g_2(3, complete_url, null, null, null);
            j0_2.C(context).a(serverRequest);
        }
    }

    public static synchronized BookSyncHelper getInstance() {
        if (instance == null) {
            instance = new BookSyncHelper();
        }
        return instance;
    }

    /**
     * Night mode gives black, and every other state gives white.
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
     * Only an explicit night mode gives true. Undefined and unrecognised values give false, so the
     * result is never null.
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
     * Checks bytes from index up to, but not including, limit. Bytes are signed, so 0x80..0xBF
     * continuation bytes appear as -128..-65 and any value >= 0 is ASCII.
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
        while (index < limit) {
            int next = index + 1;
            byte lead = bytes[index];
            if (lead >= 0) {
                index = next;
            } else if (lead < -32) {
                if (next >= limit) {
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
                    if (b <= -65 && ((lead != -32 || b >= -96) && (lead != -19 || b < -96))) {
                        index = third + 1;
                        if (bytes[third] <= -65) {
                            continue;
                        }
                    }
                    return false;
                }
                // A three-byte sequence cut short by limit goes to i2_2.a and is valid only when
                // that returns 0.
                return i2_2.a(bytes, next, limit) == 0;
            } else if (next >= limit - 2) {
                return i2_2.a(bytes, next, limit) == 0;
            } else {
                int third = next + 1;
                b = bytes[next];
                // This folds the lead and second byte into one check. It rejects leads above 0xF4,
                // code points past U+10FFFF and overlong 0xF0 forms.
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
    public void B(z1.u_2 value) {

    }

    /**
     * Needs a no-argument constructor. The three reflective failures are wrapped with the class
     * name. An exception thrown inside the constructor arrives as InvocationTargetException and
     * passes out unwrapped through rethrow.
     */
    @Override
    public ViewModel a(Class cls) {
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
    public void A(Object value, BufferedWriter writer) {

    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public Object c(Reader reader, Class cls) {
        return null;
    }

    @Override
    public String f(Map map) {
        return "";
    }

    @Override
    public void g(p2_2 item) {

    }

    /**
     * The extras are passed along, but n ignores them.
     */
    @Override
    public ViewModel h(p6.d_2 classRef, h1.c_2 extras) {
        return n(k4.e_2.G(classRef), extras);
    }

    @Override
    public boolean i() {
        return false;
    }

    @Override
    public void k() {

    }

    @Override
    public f1_2 l(g0_2 logger) {
        return null;
    }

    @Override
    public void m(Object result) {
        JSONObject json = (JSONObject) result;

    }

    @Override
    public ViewModel n(Class cls, h1.c_2 extras) {
        return a(cls);
    }

    // 0 = right-to-left, 1 = left-to-right, 2 = not yet known
    @Override
    public int o(CharSequence chars, int count) {
        // Scans the first count characters and stops at the first strongly directional one.
        // Digits, spaces and other weak or neutral characters leave the result at 2. For example,
        // "12 ab" gives 1 from 'a'.
        int end = count + 0;
        int result = 2;
        for (int i = 0; i < end && result == 2; i++) {
            byte directionality = Character.getDirectionality(chars.charAt(i));
            j0.k_2 heuristic = j0.l_2.a;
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

    @Override
    public u2_2 r() {
        return new u2_2(q5.q_2.o, v2_2.o, "op", null, null);
    }

    @Override
    public void s(w2_2 item) {

    }

    /**
     * The runnable is ignored, and the returned task is never started here.
     */
    @Override
    public Future submit(Runnable runnable) {
        return new FutureTask(new io.sentry.s_2(1));
    }

    @Override
    public void t(t1_2 item, OutputStream outputStream) {

    }

    @Override
    public void u(long value) {

    }

    /**
     * The runnable is ignored, as in submit.
     */
    @Override
    public Future v(TaskRunnable runnable) {
        return new FutureTask(new io.sentry.s_2(2));
    }

    @Override
    public t1_2 w(BufferedInputStream bufferedInputStream) {
        return null;
    }

    @Override
    public t1_2 z(BufferedInputStream bufferedInputStream) {
        return null;
    }

    public List lookupHostAddresses(String hostname){
        try {
            List addresses;
            k4.e_2.s(hostname, "hostname");
            try {
                InetAddress[] inetAddrs = InetAddress.getAllByName(hostname);
                k4.e_2.r(inetAddrs, "getAllByName(hostname)");
                int length = inetAddrs.length;
                // No addresses yields e6.p_2.n, one address a3.b_2.Z of it, and several a new
                // ArrayList copy.
                if (length == 0) {
                    addresses = e6.p_2.n;
                } else if (length != 1) {
                    addresses = new ArrayList(new e6.g_2(inetAddrs, false));
                } else {
                    addresses = a3.b_2.Z(inetAddrs[0]);
                }
                return addresses;
            } catch (NullPointerException e) {
                UnknownHostException unknownHostException = new UnknownHostException(k4.e_2.G0(hostname, "Broken system behaviour for dns lookup of "));
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        } catch (Throwable thrown) {
            // UnknownHostException is checked but undeclared here, so callers are not forced to
            // catch it.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
