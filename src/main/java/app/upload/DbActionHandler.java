/*
 * Gathers many small callbacks behind one constructor: kind picks the branch, and target and
 * argument carry the objects that branch casts them to. Sentry scope callbacks set or clear the
 * scope's transaction and fill propagation baggage, and the datatransport critical section records
 * sent ids or dropped-event counts. Realm transaction and success callbacks mark an issue, build
 * issue summaries, save reading stats, post UI work or reopen the reader. Server data enters
 * through onResponse, which starts an async Realm transaction on a new instance; that instance's
 * execute(Realm) default branch saves each stat through SyncManager.upsertReadingStat. All three
 * fields are final, so an instance keeps one kind and one pair of objects for its whole life.
 */
package app.upload;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.commonsware.cwac.anddown.AndDown;

import com.android.volley.Response;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import io.realm.BaseRealm;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.sentry.Baggage;
import io.sentry.ITransaction;
import io.sentry.JsonObjectReader;
import io.sentry.PropagationContext;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.SentryOptions;
import io.sentry.SentryTracer;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tallenex.serialreader.AddUserBookActivity;
import org.tallenex.serialreader.ReadingRootActivity;

import app.reader.AddBookUiRunnable;
import app.reader.BookIdViewModel;
import app.reader.BookIssuesAdapter;
import app.reader.Book;
import app.reader.IssueRecord;
import app.reader.DialogActionListener;
import app.reader.ReadingPageChangeListener;
import app.reader.EventReporter;
import app.sync.SyncManager;

import app.monitoring.ScopeObserver;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class DbActionHandler implements SynchronizationGuard.CriticalSection, ScopeCallback, Scope.IWithTransaction, Scope.IWithPropagationContext, Realm.Transaction.OnSuccess, Realm.Transaction, Response.Listener {
    /**
     * Selects the branch in the methods that switch on it: execute() tells 0 from the rest,
     * accept(ITransaction) picks 3, 4 or default, onSuccess 7, 9 or default, and execute(Realm) 8,
     * 10 or default. The other methods ignore it.
     */
    public final int kind;
    /**
     * What this holds depends on kind and on which interface method is called; a mismatched type
     * shows up as a ClassCastException only when the method runs.
     */
    public final Object target;
    /**
     * The branch's second input, such as the ids, the counts map, a Scope, a Realm or a JSON
     * payload, cast the same way as target.
     */
    public final Object argument;

    /**
     * The parameter order is target, kind, argument, which differs from the field order.
     */
    public DbActionHandler(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run(Scope scope) {
        ScopeObserver observer = (ScopeObserver) this.target;
        ITransaction transaction = (ITransaction) this.argument;
        // Only a scope with no current transaction gets the transaction held in argument; a
        // transaction already set is left in place.
        scope.withTransaction(scopeTransaction -> { if (scopeTransaction == null) scope.setTransaction(transaction); });
    }

    /** Sentry's baggage update (TracingUtils.maybeUpdateBaggage): target = SentryOptions, argument = Scope. */
    @Override
    public final void accept(PropagationContext propagationContext) {
        SentryOptions options = (SentryOptions) this.target;
        Baggage baggage = propagationContext.getBaggage();
        // A missing baggage is created with the options' logger and stored back on the context, so
        // later reads of this context see the same instance.
        if (baggage == null) {
            baggage = new Baggage(options.getLogger());
            propagationContext.setBaggage(baggage);
        }
        // Scope values are copied only while the baggage is mutable; freezing it afterwards makes
        // repeat calls leave it unchanged.
        if (baggage.isMutable()) {
            baggage.setValuesFromScope((Scope) this.argument, options);
            baggage.freeze();
        }
    }

    @Override // synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        switch (this.kind) {
            case 0:
                {
                    // target is the uploader's event store (SQLiteEventStore); Uploader keeps it private.
                    Iterable ids = (Iterable) this.argument;
                    EventStore eventStore = (EventStore) this.target;
                    // An empty id list returns without calling the store.
                    if (ids.iterator().hasNext()) {
                        eventStore.recordSuccess(ids);
                    }
                    return null;
                }
            default:
                {
                    // target is the uploader's client-health metrics store (SQLiteEventStore).
                    Map counts = (Map) this.argument;
                    // Each entry maps a transport name to the number of events dropped for it, and
                    // every count is recorded under the same INVALID_PAYLOD reason.
                    for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
                        // The value must be an Integer; it widens to long for the store call.
                        long count = ((Integer) entry.getValue()).intValue();
                        LogEventDropped.Reason reason = LogEventDropped.Reason.INVALID_PAYLOD;
                        String transportName = (String) entry.getKey();
                        ClientHealthMetricsStore metricsStore = (ClientHealthMetricsStore) this.target;
                        metricsStore.recordLogEventDropped(count, reason, transportName);
                    }
                    return null;
                }
        }
    }

    @Override
    public final void accept(ITransaction source) {
        switch (this.kind) {
            case 3:
                {
                    SentryTracer observed = (SentryTracer) this.target;
                    Scope scope = (Scope) this.argument;
                    // This is an identity check: the scope is cleared only when the given
                    // transaction is the very object held in target, so a different transaction
                    // set since is kept.
                    if (source == observed) {
                        scope.clearTransaction();
                    }
                    return;
                }
            case 4:
                {
                    // This is the same check as kind 3, with target typed as any ITransaction
                    // instead of a SentryTracer.
                    ITransaction observed = (ITransaction) this.target;
                    Scope scope = (Scope) this.argument;
                    if (source == observed) {
                        scope.clearTransaction();
                    }
                    return;
                }
            default:
                {
                    ScopeObserver observer = (ScopeObserver) this.target;
                    Scope scope = (Scope) this.argument;
                    // Here the expected transaction is read from the observer's tracked field when
                    // the callback runs, not captured in target.
                    if (source == observer.tracked) {
                        scope.clearTransaction();
                    }
                    return;
                }
        }
    }

    @Override
    public final void onSuccess() {
        // getString throws the checked JSONException, so every throwable is caught and passed to
        // rethrow, which lets it leave unwrapped although onSuccess declares none.
        try {
            switch (this.kind) {
                case 7:
                    {
                        AddUserBookActivity activity = (AddUserBookActivity) this.target;
                        JSONObject userBookData = (JSONObject) this.argument;
                        // A missing title key throws here, before any UI work is posted.
                        String title = userBookData.getString("title");
                        // Posted through runOnUiThread so the view work runs on the activity's
                        // main thread.
                        activity.runOnUiThread(new AddBookUiRunnable(activity, title, 2));
                        return;
                    }
                case 9:
                    {
                        DialogActionListener readingActionDialogListener = (DialogActionListener) this.target;
                        BaseRealm realm = (Realm) this.argument;
                        // The Realm handed in as argument is closed first; the issue list is then
                        // reloaded through the adapter the listener holds.
                        realm.close();
                        ((BookIssuesAdapter) readingActionDialogListener.target).activity.reloadIssues();
                        return;
                    }
                default:
                    {
                        ReadingPageChangeListener pageListener = (ReadingPageChangeListener) this.target;
                        DialogInterface dialog = (DialogInterface) this.argument;
                        ReadingRootActivity activity = pageListener.activity;
                        // Starts a new ReadingRootActivity carrying the current section and book
                        // oid, then cancels the dialog held in argument.
                        Intent intent = new Intent(activity.getApplicationContext(), ReadingRootActivity.class);
                        intent.putExtra("target_section", activity.targetSection);
                        intent.putExtra("book_oid", activity.currentBook.getOid());
                        activity.startActivity(intent);
                        dialog.cancel();
                        return;
                    }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Reads a JSON number by trying int, then double, then long, and returns the first read that
     * does not throw; an exception from the long read propagates. Example: "3" gives Integer 3,
     * and "3.5" fails as int and gives Double 3.5.
     */
    public final Object nextValue() throws java.io.IOException {
        JsonObjectReader reader = (JsonObjectReader) this.argument;
        Number number;
        try {
            number = reader.nextInt();
        } catch (Exception e) {
            try {
                number = reader.nextDouble();
            } catch (Exception e1) {
                number = reader.nextLong();
            }
        }
        return number;
    }

    @Override
    public final void execute(Realm realm) {
        try {
            switch (this.kind) {
                case 8:
                    {
                        BookIssuesAdapter bookIssuesAdapter = (BookIssuesAdapter) this.target;
                        Integer number = (Integer) this.argument;
                        // Looks up the issue of the adapter's current book whose section number
                        // equals argument; both filters must match.
                        RealmQuery query = realm.where(IssueRecord.class);
                        query.equalTo("bookID", bookIssuesAdapter.activity.bookId);
                        query.equalTo("sectionNumber", number);
                        ((IssueRecord) query.findFirst()).setPercentageCompleted(1.0F);
                        return;
                    }
                case 10:
                    {
                        // Builds a summary for each section of the book whose oid is the model's
                        // bookId and writes it into the issues JSONObject in argument, which is
                        // filled in place.
                        BookIdViewModel model = (BookIdViewModel) this.target;
                        JSONObject issues = (JSONObject) this.argument;
                        RealmQuery query = realm.where(Book.class);
                        query.equalTo("oid", model.bookId);
                        io.realm.RealmModel targetBook = query.findFirst();
                        // A book missing from Realm fails here with a NullPointerException.
                        Intrinsics.checkNotNull(targetBook);
                        RealmList sections = ((Book) targetBook).getSections();
                        for (IssueRecord section : (Iterable<IssueRecord>) sections) {
                            JSONObject issueJson = new JSONObject();
                            // A section that already has a non-empty summary reuses its stored
                            // summary, header and estimate, skipping the markdown work below.
                            if ((section != null ? section.getSummary() : null) != null) {
                                String summary = section.getSummary();
                                if (summary.length() > 0) {
                                    issueJson.put("textToUse", section.getSummary());
                                    issueJson.put("headerString", section.getHeader());
                                    issueJson.put("minEstimate", section.getMinEstimate());
                                    issueJson.put("issueNumber", section.getSectionNumber());
                                    // The result is keyed by section number as a string. A later
                                    // section with the same number replaces the earlier entry.
                                    issues.put(String.valueOf(section.getSectionNumber()), issueJson);
                                    continue;
                                }
                            }
                            // Otherwise the summary is computed from the raw text and saved back
                            // onto the section, so the next run takes the shortcut above.
                            AndDown md = new AndDown();
                            String text = section.getText();
                            // Paragraphs of the text, without trailing empty ones.
                            List lines = new Regex("\n").split(text, 0);
                            boolean noLines = lines.isEmpty();
                            Collection emptyList = EmptyList.INSTANCE;
                            Collection paragraphs;
                            trimLines: {
                                allLinesEmpty: {
                                    if (!noLines) {
                                        // Kotlin's split with limit 0 keeps trailing empty
                                        // strings, so the list is walked backwards past them and
                                        // take keeps everything up to the last non-empty entry.
                                        // Example: "a\nb\n\n" splits to [a, b, "", ""] and becomes
                                        // [a, b]; a text of only newlines ends as the empty list.
                                        ListIterator iterator = lines.listIterator(lines.size());
                                        do {
                                            if (!iterator.hasPrevious()) {
                                                break allLinesEmpty;
                                            }
                                        } while (((String) iterator.previous()).length() == 0);
                                        paragraphs = CollectionsKt.take(lines, iterator.nextIndex() + 1);
                                        break trimLines;
                                    }
                                }
                                paragraphs = emptyList;
                            }
                            String[] issueParagraphs = (String[]) paragraphs.toArray(new String[0]);
                            // Words of the text, without trailing empty ones.
                            List words = new Regex(" ").split(text, 0);
                            Collection textWords;
                            trimWords: {
                                allWordsEmpty: {
                                    if (!words.isEmpty()) {
                                        ListIterator iterator = words.listIterator(words.size());
                                        do {
                                            if (!iterator.hasPrevious()) {
                                                break allWordsEmpty;
                                            }
                                        } while (((String) iterator.previous()).length() == 0);
                                        textWords = CollectionsKt.take(words, iterator.nextIndex() + 1);
                                        break trimWords;
                                    }
                                }
                                textWords = emptyList;
                            }
                            // Word count divided by 200 with integer division, so 450 words give
                            // "2" and anything under 200 gives "0". Splitting on single spaces
                            // means the empty strings between consecutive spaces also count.
                            String minEstimate = String.valueOf(textWords.toArray(new String[0]).length / 200);
                            String headerString;
                            // A header exists only when the first paragraph contains '#' anywhere;
                            // that paragraph is rendered to HTML and trimmed, and otherwise the
                            // header is empty.
                            if (issueParagraphs.length > 0 && StringsKt.contains(issueParagraphs[0], "#", false)) {
                                String headerHtml = md.markdownToHtml(issueParagraphs[0], 0, 0);
                                // Trims leading and trailing whitespace.
                                int end = headerHtml.length() - 1;
                                int start = 0;
                                boolean startFound = false;
                                while (start <= end) {
                                    // Any char at or below code 32 (space and control characters)
                                    // counts as blank. The front index advances to the first
                                    // non-blank char, then the back index retreats; an all-blank
                                    // or empty string ends with start at the length and gives "".
                                    boolean blank = Intrinsics.compare(headerHtml.charAt(!startFound ? start : end), 32) <= 0;
                                    if (!startFound) {
                                        if (!blank) {
                                            startFound = true;
                                            continue;
                                        }
                                        start++;
                                    } else {
                                        if (!blank) {
                                            break;
                                        }
                                        end--;
                                    }
                                }
                                end++;
                                headerString = headerHtml.subSequence(start, end).toString();
                            } else {
                                headerString = "";
                            }
                            // Looks in the first ten paragraphs for a non-heading one with more than
                            // minWords words, lowering minWords from 20 to 10 to 5 before giving up.
                            int minWords = 20;
                            String firstSection = null;
                            int index = 0;
                            while (firstSection == null) {
                                int nextMinWords = 10;
                                if (index < 10) {
                                    if (index < issueParagraphs.length) {
                                        String paragraph = issueParagraphs[index];
                                        // Paragraphs starting with '#' are never chosen, but they
                                        // still use up one of the ten slots because index advances
                                        // anyway.
                                        if (!StringsKt.startsWith(paragraph, "#", false)) {
                                            List paragraphWords = new Regex(" ").split(paragraph, 0);
                                            boolean noParagraphWords = paragraphWords.isEmpty();
                                            Collection trimmedWords;
                                            trimParagraphWords: {
                                                allParagraphWordsEmpty: {
                                                    if (!noParagraphWords) {
                                                        ListIterator iterator = paragraphWords.listIterator(paragraphWords.size());
                                                        do {
                                                            if (!iterator.hasPrevious()) {
                                                                break allParagraphWordsEmpty;
                                                            }
                                                        } while (((String) iterator.previous()).length() == 0);
                                                        trimmedWords = CollectionsKt.take(paragraphWords, iterator.nextIndex() + 1);
                                                        break trimParagraphWords;
                                                    }
                                                }
                                                trimmedWords = emptyList;
                                            }
                                            // The test is strictly greater than minWords, with
                                            // words counted the same way as for the estimate.
                                            if (trimmedWords.toArray(new String[0]).length > minWords) {
                                                firstSection = paragraph;
                                            }
                                        }
                                        index++;
                                        continue;
                                    }
                                    nextMinWords = 10;
                                }
                                // Trace: if no paragraph has more than 20 words, minWords drops to
                                // 10 and index resets; a third pass runs at 5, and if that fails
                                // too, firstSection becomes "" and the loop ends. A paragraph of
                                // exactly 20 words is skipped on the first pass and taken on the
                                // second.
                                if (minWords <= 10) {
                                    nextMinWords = 5;
                                    if (minWords <= 5) {
                                        firstSection = "";
                                        continue;
                                    }
                                }
                                minWords = nextMinWords;
                                index = 0;
                            }
                            // The chosen paragraph, or "" when none qualified, is rendered and
                            // trimmed the same way as the header.
                            String sectionHtml = md.markdownToHtml(firstSection, 0, 0);
                            int textEnd = sectionHtml.length() - 1;
                            int textStart = 0;
                            boolean textStartFound = false;
                            while (textStart <= textEnd) {
                                boolean blank = Intrinsics.compare(sectionHtml.charAt(!textStartFound ? textStart : textEnd), 32) <= 0;
                                if (!textStartFound) {
                                    if (!blank) {
                                        textStartFound = true;
                                        continue;
                                    }
                                    textStart++;
                                    continue;
                                }
                                if (!blank) {
                                    break;
                                }
                                textEnd--;
                            }
                            textEnd++;
                            String textToUse = sectionHtml.subSequence(textStart, textEnd).toString();
                            issueJson.put("textToUse", textToUse);
                            issueJson.put("headerString", headerString);
                            issueJson.put("minEstimate", minEstimate);
                            issueJson.put("issueNumber", section.getSectionNumber());
                            // Setting summary, estimate and header on the managed section stores
                            // them with this transaction.
                            section.setSummary(textToUse);
                            // minEstimate comes from String.valueOf on an int, so parsing it back
                            // cannot fail; the JSON keeps the string while the section gets the
                            // int.
                            Number number = Integer.valueOf(minEstimate);
                            section.setMinEstimate(number.intValue());
                            section.setHeader(headerString);
                            issues.put(String.valueOf(section.getSectionNumber()), issueJson);
                        }
                        return;
                    }
                default:
                    {
                        SyncManager syncManager = (SyncManager) this.target;
                        // Each stat needs date, book_id, section_number, issue_finished and
                        // words_read. A missing or mistyped field reports only that entry, and the
                        // loop moves on to the next, so one bad entry does not stop the rest.
                        JSONArray stats = (JSONArray) this.argument;
                        for (int i = 0; i < stats.length(); i++) {
                            try {
                                JSONObject jsonObject = stats.getJSONObject(i);
                                SyncManager.upsertReadingStat(realm, jsonObject.getString("date"), jsonObject.getString("book_id"),
                                        jsonObject.getInt("section_number"), jsonObject.getBoolean("issue_finished"),
                                        jsonObject.getInt("words_read"));
                            } catch (JSONException e) {
                                ((EventReporter) syncManager.cache)
                                        .reportError("syncReadingStats",
                                        "JsonObjectRequest realm.executeTransactionAsync JSONException catch", e,
                                        (Context) syncManager.context);
                            }
                        }
                        return;
                    }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override // volley.Response.Listener
    public final void onResponse(Object response) {
        SyncManager syncManager = (SyncManager) this.target;
        // The Realm in argument is used only to start the async transaction.
        Realm realm = (Realm) this.argument;
        JSONObject object = (JSONObject) response;
        try {
            // Stats are saved only when status is exactly "ok" and reading_stats is non-empty; a
            // missing key throws JSONException, which is reported rather than propagated.
            if (object.getString("status").equals("ok")) {
                JSONArray jsonArray = object.getJSONArray("reading_stats");
                if (jsonArray.length() > 0) {
                    // Kind 13 is neither 8 nor 10, so execute() takes its default branch and saves each
                    // stat. No success or error callback is given.
                    realm.executeTransactionAsync(new DbActionHandler(syncManager, 13, jsonArray), null, null);
                }
            }
        } catch (JSONException e) {
            ((EventReporter) syncManager.cache).reportError("syncReadingStats", "JsonObjectRequest JSONException catch", e, (Context) syncManager.context);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
