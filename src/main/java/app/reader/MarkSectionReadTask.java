/*
 * Records reading progress for the activity's current section inside one Realm transaction. It
 * reloads the book by the activity's bookOid and raises the section's completion only when the new
 * progress is higher. It then keeps one per-day reading statistic for that book and section,
 * flagged for sync. The activity supplies bookOid, sectionIndex and issueNumber, and gets the
 * reloaded book back in its book field.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.tallenex.serialreader.R;
import org.tallenex.serialreader.ReadingRootActivity;

public final class MarkSectionReadTask implements Realm.Transaction {
    public final ReadingRootActivity activity;
    public final int sectionNumber;
    public final float progress;
    public final float readPercent;

    public MarkSectionReadTask(ReadingRootActivity activity, float progress, float readPercent, int sectionNumber) {
        this.activity = activity;
        this.progress = progress;
        this.readPercent = readPercent;
        this.sectionNumber = sectionNumber;
    }

    @Override
    public final void execute(Realm realm) {
        RealmQuery query = realm.where(Book.class);
        query.equalTo("oid", activity.bookOid);
        // first throws when no book has this oid, so the book must already be stored.
        activity.book = (Book) query.findAll().first();
        // sectionIndex is 1-based, so an index of 0 or one past the last section throws.
        IssueRecord section = (IssueRecord) activity.book.getSections().get(activity.sectionIndex - 1);

        // Progress that does not exceed the stored value skips every write in this block, so going
        // back to an earlier spot never lowers completion or adds statistics.
        if (progress > section.getPercentageCompleted()) {
            // This is an exact float match. Progress of 0.99 still raises completion and can mark
            // the stat finished below, but it sets no congrats flag and sends no event.
            if (progress == 1.0f) {
                SharedPreferences.Editor editor = activity.getSharedPreferences(
                        activity.getString(R.string.preferences_label),
                        Context.MODE_PRIVATE
                ).edit();
                editor.putBoolean("should_show_congrats", true);
                editor.apply();

                HashMap<String, String> properties = new HashMap<>();
                properties.put("book_id", activity.book.getOid());
                properties.put("issue", activity.issueNumber + "");
                new EventReporter().sendEvent("issue_completed", properties, activity.getApplicationContext());
            }

            section.setPercentageCompleted(progress);

            String bookId = activity.book.getOid();
            String date;
            Integer statSectionNumber = section.getSectionNumber();
            // Words are counted by splitting on single spaces, so two spaces in a row add an empty
            // token: "a  b" counts as 3.
            int sectionLength = section.getText().split(" ").length;
            Integer wordsRead;

            // Today's date at midnight UTC, in seconds
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            date = "" + (calendar.getTimeInMillis() / 1000);
            // wordsRead is the approximate number of words read. For example, 1200 words at 0.5
            // progress gives 600.
            wordsRead = Math.round(sectionLength * progress);

            RealmQuery recordQuery = realm.where(ReadingStat.class);
            recordQuery.equalTo("date", date);
            recordQuery.equalTo("bookID", bookId);
            recordQuery.equalTo("sectionNumber", statSectionNumber);
            ReadingStat record = (ReadingStat) recordQuery.findFirst();

            // There is at most one record per date, book and section. A new one starts unfinished
            // with wordsRead 0.
            if (record == null) {
                record = (ReadingStat) realm.createObject(ReadingStat.class);
                record.setBookID(bookId);
                record.setDate(date);
                record.setSectionNumber(statSectionNumber);
                record.setWordsRead(0);
                record.setIssueFinished(false);
            }

            // Finishing uses a 0.98 threshold, so nearly finished sections count as well as fully
            // finished ones.
            if (this.progress >= 0.98) {
                record.setIssueFinished(true);
            }

            // Within one day the count only grows. A later, shorter read never lowers it.
            if (wordsRead > record.getWordsRead()) {
                record.setWordsRead(wordsRead);
            }

            // This flag is set on every write, whether or not the count changed, so an update that
            // only marks the section finished is synced too.
            record.setNeedsSync(true);
        }

        // This runs whether or not progress was higher. On a run with isLoading false, the
        // section's read position is left alone. The flag is then set to true, so each later run
        // stores readPercent and sectionNumber.
        if (activity.isLoading) {
            section.setPercentRead(this.readPercent);
            section.setSectionNumber(this.sectionNumber);
        }
        activity.isLoading = true;
    }
}
