/*
 * Bundles several unrelated jobs behind one object whose kind, fixed by the chosen constructor,
 * tells each method what it may cast first and second to. Kind 13 lazily loads and caches a byte
 * array, kind 14 turns thread stack traces into Sentry thread snapshots, kind 15 keeps a stack of
 * Sentry scopes that can be deep-copied, and kind 7 wraps the Play review calls. As a Realm
 * transaction it writes downloaded sections into a book, and its onSuccess serves both Realm and
 * Picasso callbacks. Other helpers pick the highest-versioned entry per name and read a properties
 * file whose path is in first, logging failures through second.
 */
package app.ui.sheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.squareup.picasso.Callback;

import app.reader.Book;
import app.reader.HomeFragment;
import app.reader.IntroFadeListener;
import app.reader.IssueRecord;
import app.reader.SectionsResponseHandler;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.Scope;
import io.sentry.SentryOptions;
import io.sentry.SentryStackTraceFactory;
import io.sentry.protocol.SentryStackTrace;
import io.sentry.protocol.SentryThread;
import io.sentry.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.BookIssuesActivity;
import org.tallenex.serialreader.IntroActivity;
import org.tallenex.serialreader.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Multiplexes several unrelated callbacks behind one type. The constructor chosen sets kind, and
 * kind decides what first and second hold and which branch of onSuccess runs. Casting either
 * field for the wrong kind throws ClassCastException.
 */
public final class SheetTask implements Callback, Realm.Transaction, Realm.Transaction.OnSuccess {
    // chooses which behaviour the shared callbacks perform
    public int kind;
    /**
     * Their meaning depends on kind: for kind 13 first caches the bytes and second holds the
     * loader; for kind 15 first is a deque of scopes and second the logger; for kind 14 first is
     * the stack trace factory and second the options.
     */
    public Object first;
    public Object second;

    /**
     * Kind 3 leaves both fields null; any other kind, such as the 0 used for a layout scroll
     * effect, gets two fresh Rect objects.
     */
    public SheetTask (int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                break;
            default:
            {
                this.first = new Rect();
                this.second = new Rect();
                break;
            }
        }

    }
    /**
     * Kind 7 keeps the manager in first and a main-looper Handler in second. The manager delivers
     * the review results on the main thread.
     */
    public SheetTask(ReviewManager manager) {
        kind = 7;
        this.second = new Handler(Looper.getMainLooper());
        this.first = manager;
    }
    /**
     * Shares its parameter types with the next constructor, so the position of the int argument
     * decides which one Java picks; both store the same fields, just taking them in a different
     * order.
     */
    public SheetTask(Object second, Object first, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    public SheetTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 13 leaves first null, so the first getBytes call runs the loader.
     */
    public SheetTask(Callable loader) {
        this.kind = 13;
        this.second = loader;
    }

    /**
     * Kind 10 stores a parsed URL in first and the headers in second; a null url fails in
     * requireNonNull, and a string that URI accepts but URL cannot express becomes an
     * IllegalArgumentException with the cause attached.
     */
    public SheetTask(String url, HashMap headers) {
        this.kind = 10;
        Objects.requireNonNull(url, "url is required");
        try {
            this.first = URI.create(url).toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Failed to compose the Sentry's server URL.", e);
        }
        this.second = headers;
    }

    public SheetTask(EdgeTreatment primary, EdgeTreatment secondary) {
        this.kind = 1;
        if (!(0.0F <= 0.0F)) {
            throw new IllegalArgumentException();
        }
        this.first = primary;
        this.second = secondary;
    }

    /**
     * Expects first to hold name-to-version entries and second the wanted names. Example: entries
     * (a,1), (a,3), (b,2) with names [a] give {a=(a,3)}; b is left out because it was not asked
     * for, and when versions tie the entry seen first is kept.
     */
    public final Object latestByName() {
        // first holds the entries (name -> version) and second the requested names.
        Collection store = (Collection)this.first;
        List names = (List)this.second;
        HashMap latest = new HashMap();

        // keeps the entry with the highest version for each requested name
        for (Map.Entry<String, Integer> entry : (Collection<Map.Entry<String, Integer>>) store) {
            String name = entry.getKey();
            if (names.contains(name)) {
                Map.Entry<String, Integer> previous = (Map.Entry<String, Integer>)latest.get(name);
                int previousVersion;
                if (previous == null) {
                    // Starting from -1 lets any version of 0 or more win the first time a name is
                    // seen, while an entry whose version is -1 or lower is never stored.
                    previousVersion = -1;
                } else {
                    previousVersion = previous.getValue();
                }

                if (previousVersion < entry.getValue()) {
                    latest.put(name, entry);
                }
            }
        }
        return latest;
    }
    /**
     * Caches the loader's result in first, so later calls return the same array without calling
     * the loader again. If the loader returns null, first stays null and the next call runs the
     * loader again; an exception from the loader propagates and leaves the cache empty.
     */
    public final byte[] getBytes() throws Exception {
        byte[] bytes = (byte[])this.first;
        if (bytes == null) {
            Object loader = this.second;
            if (loader != null) {
                bytes = (byte[])((Callable)loader).call();
                this.first = bytes;
            }
        }

        // Callers always get an array, never null: with no cache and no loader the result has
        // length 0.
        if (bytes == null) {
            bytes = new byte[0];
        }

        return bytes;
    }
    /**
     * Builds one snapshot per entry of the map, using the kind-14 factory and options. An empty
     * map returns null rather than an empty list.
     */
    public final ArrayList getCurrentThreads(ArrayList attachThreads, Map threadStacktrace) {
        Thread currentThread = Thread.currentThread();
        ArrayList threads;
        if (!threadStacktrace.isEmpty()) {
            threads = new ArrayList();
            if (!threadStacktrace.containsKey(currentThread)) {
                // Writes into the caller's map, so the calling thread always appears in the result
                // and stays in the map afterwards.
                threadStacktrace.put(currentThread, currentThread.getStackTrace());
            }

            for (Map.Entry threadEntry : (Set<Map.Entry>) threadStacktrace.entrySet()) {
                Thread thread = (Thread) threadEntry.getKey();
                // A thread is flagged as crashed if it is the calling thread or if its id appears
                // in attachThreads.
                boolean crashed = thread == currentThread
                        || attachThreads != null && attachThreads.contains(thread.getId());
                StackTraceElement[] stackTrace = (StackTraceElement[]) threadEntry.getValue();
                SentryThread snapshot = new SentryThread();
                snapshot.setName(thread.getName());
                snapshot.setPriority(thread.getPriority());
                snapshot.setId(thread.getId());
                snapshot.setDaemon(thread.isDaemon());
                snapshot.setState(thread.getState().name());
                snapshot.setCrashed(crashed);
                List frames = ((SentryStackTraceFactory) this.first).getStackFrames(stackTrace);
                // Frames are attached only when the options enable stack traces and the factory
                // produced at least one frame; otherwise the snapshot carries only the thread
                // metadata.
                if (((SentryOptions) this.second).isAttachStacktrace() && frames != null && !frames.isEmpty()) {
                    SentryStackTrace stackTraceSnapshot = new SentryStackTrace(frames);
                    stackTraceSnapshot.setSnapshot(Boolean.TRUE);
                    snapshot.setStacktrace(stackTraceSnapshot);
                }
                threads.add(snapshot);
            }
        } else {
            threads = null;
        }

        return threads;
    }


    /**
     * Realm's transaction success and Picasso's load success. Kind 19 sets
     * "<first>_cleanup_sections" to true in the preferences file named by preferences_label.
     * apply() writes asynchronously. Other kinds fade the image in over 500 ms.
     */
    @Override
    public final void onSuccess() {
        switch (kind) {
            case 19: {
                HomeFragment fragment = (HomeFragment) second;
                Activity activity = fragment.getActivity();
                int labelRes = R.string.preferences_label;
                String label = fragment.getString(labelRes);
                SharedPreferences preferences = activity.getSharedPreferences(label, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Example: a first of "42" gives the key "42_cleanup_sections".
                String key = (String) first + "_cleanup_sections";
                editor.putBoolean(key, true);
                editor.apply();
                break;
            }
            default: {
                IntroActivity activity = (IntroActivity)second;
                ImageView imageView = (ImageView)this.first;
                AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
                AccelerateInterpolator interpolator = new AccelerateInterpolator();
                animation.setInterpolator(interpolator);
                animation.setDuration(500L);
                animation.setAnimationListener(new IntroFadeListener(activity, imageView, 1));
                imageView.startAnimation(animation);
                break;
            }
        }
    }

    /**
     * A failed promo image load (Picasso) leaves the image as it is.
     */
    @Override
    public final void onError() {
    }

    /**
     * Kind 7: the Play review flow. The manager shows the review card over the activity; a flow
     * already done completes at once without starting anything.
     */
    public final Task launchReviewFlow(Activity activity, ReviewInfo flow) {
        return ((ReviewManager) this.first).launchReviewFlow(activity, flow);
    }

    @Override
    public final void execute(Realm realm) {
        RealmQuery bookQuery = realm.where(Book.class);
        bookQuery.equalTo("oid", ((SectionsResponseHandler) this.second).bookId);
        Book book = (Book)bookQuery.findFirst();

        for (int index = 0; index < ((JSONArray)this.first).length(); index++) {
            int order;
            String text;
            try {
                JSONObject section = (JSONObject)((JSONArray)this.first).get(index);
                order = section.getInt("order");
                text = section.getString("text");
            } catch (JSONException e) {
                e.printStackTrace();
                SectionsResponseHandler handler = (SectionsResponseHandler) this.second;
                handler.fragment.downloadSections(handler.book, true);
                return;
            }

            // counts the issues of this book that already have this order
            RealmQuery countQuery = realm.where(IssueRecord.class);
            countQuery.equalTo("bookID", ((SectionsResponseHandler) this.second).bookId);
            countQuery.equalTo("sectionNumber", order);

            // The match key is the pair of bookID and sectionNumber. Example: if order 3 already
            // exists, only its text is replaced; otherwise a new record starts at 0 percent and
            // rating 0 and is appended to the book's sections.
            if (countQuery.findAll().size() > 0) {
                RealmQuery existingQuery = realm.where(IssueRecord.class);
                existingQuery.equalTo("bookID", ((SectionsResponseHandler) this.second).bookId);
                existingQuery.equalTo("sectionNumber", order);
                ((IssueRecord)existingQuery.findFirst()).setText(text);
            } else {
                IssueRecord issue_record = (IssueRecord) realm.createObject(IssueRecord.class);
                issue_record.setText(text);
                issue_record.setBookId(book.getOid());
                issue_record.setPercentageCompleted(0.0F);
                issue_record.setRating(0);
                issue_record.setSectionNumber(order);
                book.getSections().add(issue_record);
            }
        }

        // Only a book with no current section (0 or less) is moved to section 1 and stamped with
        // the current time, so updating the sections of a book already being read leaves its
        // lastUpdated untouched.
        if (book.getCurrentSection() <= 0) {
            book.setCurrentSection(1);
            book.setLastUpdated(new Date());
        }
    }

    /**
     * Reads the file at the path in first. A missing, non-regular or unreadable file returns null
     * without logging; an IOException is logged through second and also returns null. The
     * try-with-resources block closes the stream in both cases.
     */
    public final Properties load() {
        try {
            File propertiesFile = new File((String)first);
            if (!propertiesFile.isFile() || !propertiesFile.canRead()) {
                return null;
            }

            try (InputStream inStream = new BufferedInputStream(new FileInputStream(propertiesFile))) {
                Properties data = new Properties();
                data.load(inStream);
                return data;
            }
        } catch (IOException ex) {
            ((ILogger)second).log(
                            SentryLevel.ERROR,
                            ex,
                            "Failed to load Sentry configuration from file: %s",
                            (String) first);
            return null;
        }
    }
    public SheetTask(SentryOptions options) {
        // Resolves to the (first, kind, second) constructor, so kind 16 keeps the options in first
        // and a new SecureRandom in second.
        this(options, 16, new SecureRandom());
        Objects.requireNonNull(options, "options are required");
    }

    /**
     * Kind 15 uses the deque as a stack whose head is the top. The root scope is pushed first, so
     * it ends up as the last element.
     */
    public SheetTask(ILogger logger, Scope rootScope) {
        this.kind = 15;
        this.first = new LinkedBlockingDeque();
        Objects.requireNonNull(logger, "logger is required");
        this.second = logger;
        ((Deque)this.first).push(rootScope);
    }


    /**
     * Returns the head of the deque, which is the scope pushed most recently.
     */
    public final Scope peek() {
        return (Scope)((Deque)this.first).peek();
    }
    public SheetTask(SheetTask toClone) {
        // Copies the root, which is the last element, so the new stack starts with its own bottom
        // scope instead of sharing the original's.
        this((ILogger)toClone.second, new Scope((Scope)((Deque)toClone.first).getLast()));
        // The descending iterator walks from the bottom toward the top. Example: a source holding
        // [C, B, A] from head to tail copies A as the root, skips A, then pushes copies of B and
        // C, giving [C', B', A'] in the same order.
        Iterator iterator = ((Deque)toClone.first).descendingIterator();
        // the oldest item was already copied as the root
        if (iterator.hasNext()) {
            iterator.next();
        }

        while(iterator.hasNext()) {
            Scope scope = new Scope((Scope)iterator.next());
            ((Deque)this.first).push(scope);
        }

    }
    public SheetTask(SentryStackTraceFactory stackTraceFactory, SentryOptions options) {
        // This kind feeds getCurrentThreads, which casts first to the factory and second to the
        // options.
        this.kind = 14;
        this.first = stackTraceFactory;
        Objects.requireNonNull(options, "The SentryOptions is required");
        this.second = options;
    }
    /**
     * Kind 7: asks Play for a review flow. Without the Play Store the returned task fails, and the
     * caller drops the prompt quietly.
     */
    public final Task requestReviewFlow() {
        ReviewManager manager = (ReviewManager)this.first;
        return manager.requestReviewFlow();
    }

}
