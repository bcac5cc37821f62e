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

import androidx.profileinstaller.ProfileInstallerInitializer;

import app.profile.AsyncHandlers;
import app.profile.ProfileInstallTask;
import app.reader.IntroFadeListener;
import app.reader.NewBookResponseListener;
import app.reader.SyncCallback;
import app.reader.SyncReporter;
import app.rows.SequentialExecutor;
import app.sync.SyncManager;

import broadcast.LocalBroadcastManager;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import fragments.DefaultSpecialEffects;
import fragments.EffectOperation;
import fragments.SpecialEffectsInfo;
import fragments.TransitionEffect;

import io.sentry.SentryLevel;
import io.sentry.SentryOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

import monitoring.HubRegistration;
import monitoring.ScopeObserver;

import network.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.IntroActivity;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.SyncTableActivity;

import runtime.Intrinsics;

import sending.CachedEventSender;

import sorting.IndexedComparator;

import strictmode.Violation;

import ui.UiNotifier;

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
                HostActivity activity = (HostActivity) this.target;
                BackPressedDispatcher dispatcher = (BackPressedDispatcher) this.argument;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(dispatcher, "$dispatcher");
                BackDispatcherObserver observer = new BackDispatcherObserver(activity, dispatcher);
                activity.lifecycle.addObserver(observer);
                break;
            }
            case 1: {
                SequentialExecutor executor = (SequentialExecutor) this.target;
                Runnable task = (Runnable) this.argument;
                // The finally block makes sure the executor moves on to its next task even if this
                // one throws, so the queue never stalls. The exception still propagates
                // afterwards.
                try {
                    task.run();
                } finally {
                    executor.scheduleNext();
                }
                break;
            }
            case 2:
                ((Intrinsics) this.target).onFontRetrieved((Typeface) this.argument);
                break;
            case 3: {
                DefaultSpecialEffects kindMirror = (DefaultSpecialEffects) this.target;
                EffectOperation operationMirror = (EffectOperation) this.argument;
                Intrinsics.checkNotNullParameter(kindMirror, "this$0");
                Intrinsics.checkNotNullParameter(operationMirror, "$operation");
                kindMirror.applyOperation(operationMirror);
                break;
            }
            case 4: {
                TransitionEffect mirror1 = (TransitionEffect) this.target;
                ViewGroup mirror2 = (ViewGroup) this.argument;
                Intrinsics.checkNotNullParameter(mirror1, "this$0");
                Intrinsics.checkNotNullParameter(mirror2, "$container");
                // Operations whose fragment has no view are skipped. Only fragments with a view
                // get their final state applied inside the container.
                Iterator iterator = mirror1.transitionInfos.iterator();
                while (iterator.hasNext()) {
                    EffectOperation operation = (EffectOperation) ((SpecialEffectsInfo) iterator.next()).operation;
                    View view = operation.fragment.getView();
                    if (view != null) androidx.appcompat.widget.c0_2.c(operation.finalState, view, mirror2);
                }
                break;
            }
            case 6: {
                String fragmentName = (String) this.target;
                Violation violation = (Violation) this.argument;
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
                Handler handler = Build.VERSION.SDK_INT >= 28 ? AsyncHandlers.createAsync(Looper.getMainLooper())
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
                CachedEventSender thisObject = (CachedEventSender) this.target;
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
                ((io.sentry.a0_2) this.target).b(((SentryOptions) this.argument).getFlushTimeoutMillis());
                break;
            case 11: {
                ScopeObserver filterObject2 = (ScopeObserver) this.target;
                // The resolved value replaces current outright. The previous value is not kept.
                filterObject2.current = filterObject2.resolve((io.sentry.g0_2) this.argument, true);
                break;
            }
            case 12: {
                HubRegistration filterObject = (HubRegistration) this.target;
                io.sentry.a0_2 filterProfile = (io.sentry.a0_2) this.argument;
                filterObject.register(filterProfile);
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
                    JsonRequest request = new JsonRequest(0, requestUrl, null,
                            new NewBookResponseListener(manager, bookId, book, userBook, sortedSections),
                            new SyncCallback(manager, 5));
                    com.google.android.gms.internal.play_billing.j0_2.C((Context) manager.context).add(request);
                } catch (JSONException e) {
                    ((SyncReporter) manager.cache).reportError("downloadNewBook", "try JSONException catch", e,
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
                JsonRequest request = new JsonRequest(0, url, null, new SyncCallback(manager, 6),
                        new SyncCallback(manager, 7));
                com.google.android.gms.internal.play_billing.j0_2.C((Context) manager.context).add(request);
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
