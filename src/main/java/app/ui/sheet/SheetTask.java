package app.ui.sheet;

import android.app.Activity;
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

import androidx.recyclerview.widget.j0_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import app.reader.Book;
import app.reader.HomeFragment;
import app.reader.IntroFadeListener;
import app.reader.IssueRecord;
import app.reader.SectionsResponseHandler;
import app.rows.SheetBinding;
import app.tasks.Logger;

import common.Entry;
import common.EntryStore;
import common.ResultSupplier;
import common.ViewDirection;

import errors.TaskError;

import graphics.Insets;

import inappreview.ReviewRunnable;
import inappreview.ReviewServiceConnection;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.l2_2;
import io.sentry.x2_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.BookIssuesActivity;
import org.tallenex.serialreader.IntroActivity;
import org.tallenex.serialreader.R;

import protocol.StackTraceSnapshot;
import protocol.ThreadSnapshot;

import review.ResultReceiverBridge;
import review.ReviewFlow;
import review.ReviewFlowInfo;
import review.ReviewManager;

import services.TaskHolder;

import shapes.ShapeTreatment;

import tasks.Cancelable;
import tasks.ErrorListener;
import tasks.Task;

import util.Preconditions;

import viewcompat.WindowInsets;
import viewcompat.WindowInsetsListener;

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
 * kind decides what first and second hold and which branch of cancel and e runs. Casting either
 * field for the wrong kind throws ClassCastException.
 */
public final class SheetTask implements WindowInsetsListener, ResultSupplier, Cancelable, Realm.Transaction, Realm.Transaction.OnSuccess {
    // chooses which behaviour the shared callbacks perform
    public int kind;
    public Object first;
    public Object second;

    /**
     * Every kind except 3 starts with two empty Rect objects. Kind 3 leaves both fields null.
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
     * Kind 7 keeps the manager in first and a main-looper Handler in second. launchReview hands
     * that Handler to the result receiver, so review results arrive on the main thread.
     */
    public SheetTask(ReviewManager manager) {
        kind = 7;
        this.second = new Handler(Looper.getMainLooper());
        this.first = manager;
    }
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
     * Kind 13 leaves first null, so the first loadBytes call runs the loader.
     */
    public SheetTask(Callable loader) {
        this.kind = 13;
        this.second = loader;
    }

    /**
     * Kind 10 requires a non-null url. A url that URI or URL cannot parse ends as
     * IllegalArgumentException; a malformed URL keeps the parse error as its cause.
     */
    public SheetTask(String url, HashMap headers) {
        this.kind = 10;
        Preconditions.requireNonNull(url, "url is required");
        try {
            this.first = URI.create(url).toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Failed to compose the Sentry's server URL.", e);
        }
        this.second = headers;
    }

    public SheetTask(ShapeTreatment primary, ShapeTreatment secondary) {
        this.kind = 1;
        if (!(0.0F <= 0.0F)) {
            throw new IllegalArgumentException();
        }
        this.first = primary;
        this.second = secondary;
    }

    /**
     * Takes the same connection lock that requestReview holds while adding the listener, so adding
     * and removing cannot interleave.
     */
    private final void unregisterTask() {
        ReviewServiceConnection connection = (ReviewServiceConnection)this.first;
        ErrorListener listener = (ErrorListener)this.second;
        synchronized(connection.lock) {
            connection.pendingListeners.remove(listener);
        }
    }

    /**
     * For each requested name, the result holds the entry with the highest version. Because the
     * comparison is strict, the first entry seen wins a tie. With versions 2, 5, 3 under "a", the
     * 5 is kept. Names with no entry are absent from the map, and an empty name list gives an
     * empty map.
     */
    @Override
    public final Object latestByName() {
        EntryStore store = (EntryStore)this.first;
        List names = (List)this.second;
        HashMap latest = new HashMap();

        // keeps the entry with the highest version for each requested name
        for (Entry entry : (Collection<Entry>) store.entries.values()) {
            String name = entry.info.name;
            if (names.contains(name)) {
                Entry previous = (Entry)latest.get(name);
                int previousVersion;
                if (previous == null) {
                    previousVersion = -1;
                } else {
                    previousVersion = previous.version;
                }

                if (previousVersion < entry.version) {
                    latest.put(name, entry);
                }
            }
        }
        return latest;
    }
    /**
     * A non-null loader result is cached in first, so the loader runs once. A null result is not
     * cached and the loader runs again on the next call. Exceptions from the loader propagate. The
     * method never returns null, only an empty array.
     */
    public final byte[] loadBytes() throws Exception {
        byte[] bytes = (byte[])this.first;
        if (bytes == null) {
            Object loader = this.second;
            if (loader != null) {
                bytes = (byte[])((Callable)loader).call();
                this.first = bytes;
            }
        }

        if (bytes == null) {
            bytes = new byte[0];
        }

        return bytes;
    }
    /**
     * An empty stack map returns null, not an empty list. The current thread's stack is added to
     * the caller's map when missing, so the map is changed. A thread is marked crashed if it is
     * the current thread or its id is in attachThreads. Frames are attached only when the options
     * allow it and the list is non-empty.
     */
    public final ArrayList collectThreads(ArrayList attachThreads, Map threadStacktrace) {
        Thread currentThread = Thread.currentThread();
        ArrayList threads;
        if (!threadStacktrace.isEmpty()) {
            threads = new ArrayList();
            if (!threadStacktrace.containsKey(currentThread)) {
                threadStacktrace.put(currentThread, currentThread.getStackTrace());
            }

            for (Map.Entry threadEntry : (Set<Map.Entry>) threadStacktrace.entrySet()) {
                Thread thread = (Thread) threadEntry.getKey();
                boolean crashed = thread == currentThread
                        || attachThreads != null && attachThreads.contains(thread.getId());
                StackTraceElement[] stackTrace = (StackTraceElement[]) threadEntry.getValue();
                ThreadSnapshot snapshot = new ThreadSnapshot();
                snapshot.name = thread.getName();
                snapshot.priority = thread.getPriority();
                snapshot.id = thread.getId();
                snapshot.daemon = thread.isDaemon();
                snapshot.state = thread.getState().name();
                snapshot.crashed = crashed;
                ArrayList frames = ((l2_2) this.first).a(stackTrace);
                if (((SentryOptions) this.second).isAttachStacktrace() && frames != null && !frames.isEmpty()) {
                    StackTraceSnapshot stackTraceSnapshot = new StackTraceSnapshot(frames);
                    stackTraceSnapshot.snapshot = Boolean.TRUE;
                    snapshot.stacktrace = stackTraceSnapshot;
                }
                threads.add(snapshot);
            }
        } else {
            threads = null;
        }

        return threads;
    }


    /**
     * Kind 5 removes the listener from a TaskHolder. Every other kind treats first as a
     * ReviewServiceConnection.
     */
    @Override
    public final void cancel(Task task) {
        switch (kind) {
            case 5: {
                TaskHolder holder = (TaskHolder) first;
                ErrorListener listener = (ErrorListener) second;
                synchronized (holder.lock) {
                    holder.pendingListeners.remove(listener);
                }
                break;
            }
            default: {
                unregisterTask();
                break;
            }
        }
    }

    /**
     * Kind 19 sets "<first>_cleanup_sections" to true in the preferences file named by
     * preferences_label. apply() writes asynchronously. Other kinds fade the image in over 500 ms.
     */
    @Override
    public final void onSuccess() {
        switch (kind) {
            case 19: {
                HomeFragment fragment = (HomeFragment) second;
                Activity activity = fragment.getActivity();
                int labelRes = R.string.preferences_label;
                String label = fragment.getString(labelRes);
                SharedPreferences preferences = activity.getSharedPreferences(label, 0);
                SharedPreferences.Editor editor = preferences.edit();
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
     * A flow already marked done yields an already-completed task with a null result and starts no
     * activity. Otherwise the task completes only when the result receiver reports back through
     * the Handler in second.
     */
    public final Task launchReview(BookIssuesActivity activity, ReviewFlow flow) {
        ReviewFlowInfo info = (ReviewFlowInfo)flow;
        if (info.isDone) {
            Task done = new Task();
            done.setResult(null);
            return done;
        }

        Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);

        intent.putExtra("confirmation_intent", info.confirmationIntent);
        intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
        ErrorListener completion = new ErrorListener();

        intent.putExtra("result_receiver", new ResultReceiverBridge((Handler)this.second, completion));
        activity.startActivity(intent);
        return completion.task;
    }

    /**
     * Upserts one issue per section, keyed by this book's id and the section order. The first
     * section missing "order" or "text" stops the loop and requests a fresh download. Issues
     * written for earlier sections in this call remain.
     */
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

            // An existing issue with this order only gets its text replaced. A new issue starts
            // with zero score and rating and is appended to the book's series.
            if (countQuery.findAll().size() > 0) {
                RealmQuery existingQuery = realm.where(IssueRecord.class);
                existingQuery.equalTo("bookID", ((SectionsResponseHandler) this.second).bookId);
                existingQuery.equalTo("sectionNumber", order);
                ((IssueRecord)existingQuery.findFirst()).setIsbn(text);
            } else {
                IssueRecord issue_record = (IssueRecord) realm.createObject(IssueRecord.class);
                issue_record.setIsbn(text);
                issue_record.setName(book.getYear());
                issue_record.setScore(0.0F);
                issue_record.setRating(0);
                issue_record.setCurrentPage(order);
                book.getSeriesRef().add(issue_record);
            }
        }

        // Runs only while pages is zero or below, so the creation date is set once.
        if (book.getPages() <= 0) {
            book.setPages(1);
            book.setCreated(new Date());
        }
    }

    /**
     * first is the file path and second the logger. Returns null when the path is not a readable
     * regular file, or on an IOException, which is logged. The stream is closed by
     * try-with-resources.
     */
    public final Properties loadPropertiesFile() {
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
    /**
     * Kind 16 stores the options and a fresh SecureRandom. A null options argument throws after
     * delegation.
     */
    public SheetTask(SentryOptions options) {
        this(options, 16, new SecureRandom());
        Preconditions.requireNonNull(options, "options are required");
    }

    /**
     * The deque is a stack of scopes with rootScope at the bottom. LinkedBlockingDeque rejects
     * nulls, so a null rootScope throws.
     */
    public SheetTask(ILogger logger, x2_2 rootScope) {
        this.kind = 15;
        this.first = new LinkedBlockingDeque();
        Preconditions.requireNonNull(logger, "logger is required");
        this.second = logger;
        ((Deque)this.first).push(rootScope);
    }


    /**
     * Returns the most recently pushed scope, or null if the deque is empty.
     */
    public final x2_2 peekScope() {
        return (x2_2)((Deque)this.first).peek();
    }
    /**
     * getLast is the bottom, the root. The descending iterator walks from bottom to top, and each
     * copy is pushed, so the clone keeps the original order of copies.
     */
    public SheetTask(SheetTask toClone) {
        this((ILogger)toClone.second, new x2_2((x2_2)((Deque)toClone.first).getLast()));
        Iterator iterator = ((Deque)toClone.first).descendingIterator();
        // the oldest item was already copied as the root
        if (iterator.hasNext()) {
            iterator.next();
        }

        while(iterator.hasNext()) {
            x2_2 scope = new x2_2((x2_2)iterator.next());
            ((Deque)this.first).push(scope);
        }

    }
    public SheetTask(l2_2 stackTraceFactory, SentryOptions options) {
        this.kind = 14;
        this.first = stackTraceFactory;
        Preconditions.requireNonNull(options, "The SentryOptions is required");
        this.second = options;
    }
    /**
     * Without a connection, the returned task has already failed with TaskError(-1, 2) and no
     * service call is made. The listener is registered before the connect runnable is posted, so
     * completion cannot precede registration. The kind 6 SheetTask removes the listener once the
     * task completes.
     */
    public final Task requestReview() {
        ReviewManager manager = (ReviewManager)this.first;
        Logger logger = ReviewManager.logger;
        logger.debug("requestInAppReview (%s)", manager.packageName);

        Task task;
        if (manager.connection == null) {
            Object[] args = new Object[0];
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore", Logger.format(logger.tag, "Play Store app is either not installed or not the official version", args));
            }

            TaskError error = new TaskError(-1, 2);
            task = new Task();
            task.setException(error);
        } else {
            ErrorListener completion = new ErrorListener();
            ReviewServiceConnection connection = manager.connection;
            ReviewRunnable reviewRunnable = new ReviewRunnable(manager, completion, completion, 2);
            synchronized(connection.lock) {
                connection.pendingListeners.add(completion);
                completion.task.addOnCompleteListener(new SheetTask(connection, 6, completion));
            }

            synchronized(connection.lock) {
                // A counter already above zero before incrementing only adds a debug log line.
                if (connection.requestCounter.getAndIncrement() > 0) {
                    Logger connectionLogger = connection.logger;
                    Object[] args = new Object[0];
                    if (Log.isLoggable("PlayCore", 3)) {
                        Log.d("PlayCore", Logger.format(connectionLogger.tag, "Already connected to the service.", args));
                    }
                }
            }

            ReviewRunnable connectRunnable = new ReviewRunnable(connection, completion, reviewRunnable, 0);
            connection.getHandler().post(connectRunnable);
            task = completion.task;
        }

        return task;
    }
    /**
     * Padding is rebuilt from the stored base values plus the current inset, not from the current
     * padding. Repeated inset dispatches therefore never accumulate. In LTR, start 16 plus a left
     * inset of 24 gives 40; RTL swaps start and end. With the bottom flag, a base of 8 plus a
     * bottom inset of 48 gives 56. Top padding is kept as is.
     */
    @Override
    public final WindowInsets applyInsets(View view, WindowInsets windowInsets) {
        SheetBinding insetForView = (SheetBinding)first;
        j0_2 paddingApplied = (j0_2)second;
        int start = paddingApplied.a;
        int end = paddingApplied.c;
        int viewBottom = paddingApplied.d;
        Insets systemInsets = windowInsets.getInsets(7);
        Insets imeInsets = windowInsets.getInsets(32);
        BottomSheetBehavior behavior = (BottomSheetBehavior)insetForView.sheet;
        behavior.J = systemInsets.top;
        boolean isRtl = ViewDirection.isRtl(view);
        int initViewPaddingBottom = view.getPaddingBottom();
        int initViewPaddingLeft = view.getPaddingLeft();
        int initViewPaddingRight = view.getPaddingRight();
        boolean paddingBottomInsets = behavior.B;
        if (paddingBottomInsets) {
            behavior.I = windowInsets.getBottomInset();
            initViewPaddingBottom = viewBottom + behavior.I;
        }

        if (behavior.C) {
            initViewPaddingLeft = (isRtl ? end : start) + systemInsets.left;
        }

        if (behavior.D) {
            initViewPaddingRight = (isRtl ? start : end) + systemInsets.right;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        boolean applyMargins;
        // Margins are assigned only when they differ, and setLayoutParams runs only if one
        // changed, which avoids a needless layout pass.
        if (behavior.F && layoutParams.leftMargin != systemInsets.left) {
            layoutParams.leftMargin = systemInsets.left;
            applyMargins = true;
        } else {
            applyMargins = false;
        }

        if (behavior.G && layoutParams.rightMargin != systemInsets.right) {
            layoutParams.rightMargin = systemInsets.right;
            applyMargins = true;
        }

        if (behavior.H && layoutParams.topMargin != systemInsets.top) {
            layoutParams.topMargin = systemInsets.top;
            applyMargins = true;
        }

        if (applyMargins) {
            view.setLayoutParams(layoutParams);
        }

        view.setPadding(initViewPaddingLeft, view.getPaddingTop(), initViewPaddingRight, initViewPaddingBottom);
        boolean fixedBottom = insetForView.fixedBottom;
        if (fixedBottom) {
            behavior.z = imeInsets.bottom;
        }

        // N() runs only when a bottom inset or fixed-bottom value may have changed.
        if (paddingBottomInsets || fixedBottom) {
            behavior.N();
        }

        return windowInsets;
    }

}
