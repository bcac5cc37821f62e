package app.support;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.monitoring.ScopeObserver;
import app.network.VolleyQueue;
import app.profile.ProfileInstallTask;
import app.reader.IntroFadeListener;
import app.reader.NewBookResponseListener;
import app.reader.SyncCallback;
import app.reader.EventReporter;
import app.sync.SyncManager;

import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import io.sentry.IHub;
import io.sentry.ITransaction;
import io.sentry.SendCachedEnvelopeFireAndForgetIntegration;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.IntroActivity;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.SyncTableActivity;

import sorting.IndexedComparator;

/**
 * One Runnable type serves many unrelated jobs, chosen by kind. The runtime types of target and
 * argument depend on kind, and a mismatch fails with ClassCastException when run() executes.
 */
public final class TaskRunnable implements java.lang.Runnable {
    public final int kind;
    public final java.lang.Object target;
    public final java.lang.Object argument;

    public TaskRunnable(Object o1, int i, Object o2) {
        this.kind = i;
        this.target = o1;
        this.argument = o2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ComponentActivity activity = (ComponentActivity) this.target;
                OnBackPressedDispatcher dispatcher = (OnBackPressedDispatcher) this.argument;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(dispatcher, "$dispatcher");
                // Once the activity is created, the platform's back dispatcher (API 33+) hands Back
                // to the dispatcher.
                LifecycleEventObserver observer = (source, event) -> {
                    if (event == Lifecycle.Event.ON_CREATE && Build.VERSION.SDK_INT >= 33) {
                        activity.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                                OnBackInvokedDispatcher.PRIORITY_DEFAULT, dispatcher::onBackPressed);
                    }
                };
                activity.getLifecycle().addObserver(observer);
                break;
            }
            case 1: {
                // A serial executor's step: target is the executor's scheduleNext.
                Runnable executor = (Runnable) this.target;
                Runnable task = (Runnable) this.argument;
                // The finally block makes sure the executor moves on to its next task even if this
                // one throws, so the queue never stalls. The exception still propagates
                // afterwards.
                try {
                    task.run();
                } finally {
                    executor.run();
                }
                break;
            }
            case 2:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                break;
            case 3: {
                // fragment's special effects controller applies an operation's container changes;
                // both types are package-private, so the controller's step comes as a Consumer.
                Consumer kindMirror = (Consumer) this.target;
                Object operationMirror = this.argument;
                Intrinsics.checkNotNullParameter(kindMirror, "this$0");
                Intrinsics.checkNotNullParameter(operationMirror, "$operation");
                kindMirror.accept(operationMirror);
                break;
            }
            case 4: {
                // fragment's transition effect: each transitioning fragment maps to the step that
                // applies its operation's final state to a view (fragment keeps these types
                // package-private).
                Map mirror1 = (Map) this.target;
                ViewGroup mirror2 = (ViewGroup) this.argument;
                Intrinsics.checkNotNullParameter(mirror1, "this$0");
                Intrinsics.checkNotNullParameter(mirror2, "$container");
                // Operations whose fragment has no view are skipped. Only fragments with a view
                // get their final state applied inside the container.
                Iterator iterator = mirror1.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry operation = (Map.Entry) iterator.next();
                    View view = ((Fragment) operation.getKey()).getView();
                    if (view != null) ((Consumer) operation.getValue()).accept(view);
                }
                break;
            }
            case 6: {
                String fragmentName = (String) this.target;
                RuntimeException violation = (RuntimeException) this.argument;
                Intrinsics.checkNotNullParameter(violation, "$violation");
                // The violation is logged first so the fragment name is recorded. Throwing it then
                // ends this run on purpose.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation);
                throw violation;
            }
            case 7: {
                Context context = (Context) this.argument;
                // From API 28 the main-looper handler is created as async. Below that, a plain
                // main-looper handler is used.
                Handler handler = Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(Looper.getMainLooper())
                        : new Handler(Looper.getMainLooper());
                // profile installation starts 5 to 6 seconds later
                int delay = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new ProfileInstallTask(context, 0), delay + 5000);
                break;
            }
            case 8: {
                JobService service = (JobInfoSchedulerService) this.target;
                JobParameters parameters = (JobParameters) this.argument;
                // Passing false tells the scheduler the job is done and should not be rescheduled.
                service.jobFinished(parameters, false);
                break;
            }
            case 9: {
                SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForget thisObject =
                        (SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForget) this.target;
                SentryOptions profile = (SentryOptions) this.argument;
                // Send failures are only logged at ERROR level and never leave this method, so the
                // posting thread keeps running.
                try {
                    thisObject.send();
                } catch (Throwable mirrorTemp) {
                    profile.getLogger().log(SentryLevel.ERROR, "Failed trying to send cached events.", mirrorTemp);
                }
                break;
            }
            case 10:
                ((IHub) this.target).flush(((SentryOptions) this.argument).getFlushTimeoutMillis());
                break;
            case 11: {
                ScopeObserver filterObject2 = (ScopeObserver) this.target;
                // The resolved value replaces current outright. The previous value is not kept.
                filterObject2.current = filterObject2.resolve((ITransaction) this.argument, true);
                break;
            }
            case 12: {
                // A Sentry integration's registration step (private in Sentry) takes the hub.
                Consumer filterObject = (Consumer) this.target;
                IHub filterProfile = (IHub) this.argument;
                filterObject.accept(filterProfile);
                break;
            }
            case 13: {
                Context activity = (IntroActivity) this.target;
                EditText input = (EditText) this.argument;
                ((InputMethodManager) activity.getApplicationContext().getSystemService("input_method"))
                        .showSoftInput(input, 1);
                break;
            }
            case 14: {
                IntroFadeListener fragmentObject = (IntroFadeListener) this.target;
                ImageView fragmentSplash = (ImageView) this.argument;
                IntroActivity.fadeOut(fragmentObject.activity, fragmentSplash);
                break;
            }
            case 15: {
                SyncManager outer = (SyncManager) this.target;
                JSONObject book = (JSONObject) this.argument;
                SyncManager manager = (SyncManager) outer.cache;
                // The broadcast goes out before any parsing, so listeners hear about the download
                // even when the book JSON turns out to be malformed.
                Intent intent = new Intent("syncIsDownloadBook");
                LocalBroadcastManager.getInstance((Context) manager.context).sendBroadcast(intent);
                try {
                    String bookId = book.getString("_id");
                    boolean userBook;
                    // A book without the user_book key is treated as a non-user book.
                    if (book.has("user_book")) {
                        userBook = book.getBoolean("user_book");
                    } else {
                        userBook = false;
                    }
                    JSONArray sections = book.getJSONArray("sections");
                    IndexedComparator comparator = new IndexedComparator(3);
                    // JSONArray cannot be sorted in place. The sections are copied into a list,
                    // sorted by IndexedComparator(3), and rebuilt as a new array in sorted order.
                    ArrayList list = new ArrayList<>(sections.length());
                    for (int i = 0; i < sections.length(); i++) {
                        list.add(sections.opt(i));
                    }
                    Collections.sort(list, comparator);
                    JSONArray sortedSections = new JSONArray();
                    for (Object section : list) {
                        sortedSections.put(section);
                    }
                    Context context = (Context) manager.context;
                    SharedPreferences sharedPreferences = context
                            .getSharedPreferences(context.getString(R.string.preferences_label), 0);
                    String url = "https://cdn.reader-host.example/book/api/" + bookId + "/sections/?info=1&analytics=false";
                    // Only user books carry the stored user id. Other books use the plain URL.
                    String requestUrl = userBook
                            ? url + "&user_book=true&uid=" + sharedPreferences.getString("bfastsync_user_id", null)
                            : url;
                    JsonObjectRequest request = new JsonObjectRequest(0, requestUrl, null,
                            new NewBookResponseListener(manager, bookId, book, userBook, sortedSections),
                            new SyncCallback(manager, 5));
                    VolleyQueue.get((Context) manager.context).add(request);
                } catch (JSONException e) {
                    ((EventReporter) manager.cache).reportError("downloadNewBook", "try JSONException catch", e,
                            (Context) manager.context);
                }
                ((Handler) outer.items).post(new UiNotifier(2));
                break;
            }
            case 16: {
                SyncManager outer = (SyncManager) this.target;
                String badge = (String) this.argument;
                SyncManager manager = (SyncManager) outer.cache;
                String url = "https://reader-host.example/book/api/badge/" + badge + "/";
                // Success goes to SyncCallback kind 6 and failure to kind 7.
                JsonObjectRequest request = new JsonObjectRequest(0, url, null, new SyncCallback(manager, 6),
                        new SyncCallback(manager, 7));
                VolleyQueue.get((Context) manager.context).add(request);
                ((Handler) outer.items).post(new UiNotifier(1));
                break;
            }
            default: {
                // Every kind value without its own case lands here. It needs a SyncTableActivity
                // target and an EditText argument.
                Context activity = (SyncTableActivity) this.target;
                EditText view = (EditText) this.argument;
                ((InputMethodManager) activity.getApplicationContext().getSystemService("input_method")).showSoftInput(view, 1);
                break;
            }
        }
    }
}
