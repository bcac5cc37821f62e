package org.tallenex.serialreader;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.reader.Book;
import app.reader.BookIdViewModel;
import app.reader.BookIssuesAdapter;
import app.reader.BookIssuesCallback;
import app.reader.BookIssuesLoader;
import app.reader.IssueRecord;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import org.json.JSONObject;

/**
 * A serial's issues, opened with "book_oid" and "target_tab". The list holds a header with the
 * share read, the tabs (unread issues, all issues, the serial's settings) and the rows of the
 * chosen tab. The Markdown previews are built off the main thread by BookIssuesLoader, which then
 * calls showIssues.
 */
public class BookIssuesActivity extends AppCompatActivity {
    /** Row kinds of the list, one per entry of the adapter's viewTypes. */
    public Integer viewTypeHeader = 0;
    public Integer viewTypeIssue = 1;
    public Integer viewTypeTabs = 2;
    public Integer viewTypeSwitch = 3;
    public Integer viewTypeButton = 4;
    public Integer viewTypeMessage = 5;

    /** The serial's oid. */
    public String bookId;
    /** unread_issues, all_issues or settings. */
    public String targetTab;
    /** The order of the all-issues tab. */
    public boolean sortDescending;
    /** The previews by issue number, from BookIssuesLoader. */
    public JSONObject issuesJson;
    /** The share of the serial read, 0 to 100. */
    public float percentRead;
    /** The first unread issue, offered by the rewind row. */
    public int rewindIssue;
    /** The issues delivered so far (the book's current section). */
    public int issueCount;
    public BookIssuesAdapter adapter;
    public CoroutineScope loaderScope;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_issues);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        bookId = intent.getStringExtra("book_oid");
        targetTab = intent.getStringExtra("target_tab");
        if (targetTab == null) {
            targetTab = "all_issues";
        }

        final String id = bookId;
        final BookIdViewModel viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new BookIdViewModel(id);
            }
        }).get(BookIdViewModel.class);
        loaderScope = CoroutineScopeKt.MainScope();
        BuildersKt.launch(loaderScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new BookIssuesLoader(viewModel, this).load(continuation));

        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnCompleteListener(new BookIssuesCallback(this, reviewManager, 0));
    }

    /** Builds the rows of the current tab from the stored serial and the previews. */
    public void showIssues() {
        Realm realm = Realm.getDefaultInstance();
        Book book = realm.where(Book.class).equalTo("oid", bookId).findFirst();
        issueCount = book.getCurrentSection();

        ArrayList<IssueRecord> issues = new ArrayList<IssueRecord>();
        float scoreSum = 0;
        for (IssueRecord issue : book.getSections()) {
            issues.add(issue);
            scoreSum += issue.getPercentageCompleted();
        }
        percentRead = book.getSectionCount() > 0 ? Math.min(100f, 100f * scoreSum / book.getSectionCount()) : 0f;
        final boolean descending = sortDescending && targetTab.equals("all_issues");
        Collections.sort(issues, new Comparator<IssueRecord>() {
            @Override
            public int compare(IssueRecord a, IssueRecord b) {
                int order = Integer.compare(a.getSectionNumber(), b.getSectionNumber());
                return descending ? -order : order;
            }
        });

        ArrayList<IssueRecord> rows = new ArrayList<IssueRecord>();
        ArrayList<Integer> types = new ArrayList<Integer>();
        addRow(rows, types, null, viewTypeHeader);
        addRow(rows, types, null, viewTypeTabs);
        switch (targetTab) {
            case "settings":
                addRow(rows, types, "pauseSerial", viewTypeSwitch);
                addRow(rows, types, "readSerialLater", viewTypeSwitch);
                addRow(rows, types, null, viewTypeButton);
                break;
            case "unread_issues": {
                // Delivered issues not read to the end (the completed-serials rule: 96%).
                int unread = 0;
                for (IssueRecord issue : issues) {
                    if (issue.getSectionNumber() <= issueCount && issue.getPercentageCompleted() < 0.96f) {
                        if (unread == 0) {
                            rewindIssue = issue.getSectionNumber();
                        }
                        rows.add(issue);
                        types.add(viewTypeIssue);
                        unread++;
                    }
                }
                if (unread == 0) {
                    addRow(rows, types, null, viewTypeMessage);
                } else if (unread > 1) {
                    addRow(rows, types, "rewindSerial", viewTypeMessage);
                }
                break;
            }
            default:
                for (IssueRecord issue : issues) {
                    rows.add(issue);
                    types.add(viewTypeIssue);
                }
                break;
        }

        ListView list = findViewById(R.id.bookIssuesList);
        int firstVisible = list.getFirstVisiblePosition();
        adapter = new BookIssuesAdapter(this, getApplicationContext(), rows);
        adapter.viewTypes = types;
        list.setAdapter(adapter);
        list.setSelection(Math.min(firstVisible, rows.size() - 1));
        findViewById(R.id.bookIssuesLoading).setVisibility(View.GONE);
    }

    /** Shows the rows again after the serial or one of its issues changed. */
    public void reloadIssues() {
        showIssues();
    }

    /** A list row that is not an issue: a placeholder record, named for the rows that need it. */
    private static void addRow(ArrayList<IssueRecord> rows, ArrayList<Integer> types, String name, Integer type) {
        IssueRecord row = new IssueRecord();
        row.setBookId(name);
        rows.add(row);
        types.add(type);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        CoroutineScopeKt.cancel(loaderScope, null);
        super.onDestroy();
    }
}
