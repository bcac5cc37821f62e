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

/**
 * Realm transaction that records reading progress for the current section and keeps one daily
 * reading record per book, date and section position.
 */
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
        activity.book = (Book) query.findAll().first();
        // sectionIndex is treated as 1-based, so 1 selects the first entry of the series list.
        IssueRecord section = (IssueRecord) activity.book.getSections().get(activity.sectionIndex - 1);

        // Progress only moves forward. An equal or lower value skips the record update but still
        // reaches the isLoading step at the end.
        if (progress > section.getPercentageCompleted()) {
            // Only an exact 1.0f triggers the congrats flag and the completion event. Values like
            // 0.999f do not.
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
                new SyncReporter().sendEvent("issue_completed", properties, activity.getApplicationContext());
            }

            section.setPercentageCompleted(progress);

            String title = activity.book.getOid();
            String subtitle;
            Integer position = section.getSectionNumber();
            // Words are counted by splitting on single spaces, so runs of spaces add empty tokens
            // to the count.
            int sectionLength = section.getText().split(" ").length;
            Integer rating;

            // Today's date at midnight UTC, in seconds
            Calendar mCalendar = new GregorianCalendar();
            mCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);
            // The key is a string of seconds at today's UTC midnight, so every update on the same
            // UTC day matches the same record.
            subtitle = "" + (mCalendar.getTimeInMillis() / 1000);
            // Rating is the approximate number of words read. For example, 1200 words at 0.5
            // progress gives 600.
            rating = Math.round(sectionLength * progress);

            RealmQuery recordQuery = realm.where(RealmBookBase.class);
            recordQuery.equalTo("date", subtitle);
            recordQuery.equalTo("bookID", title);
            recordQuery.equalTo("sectionNumber", position);
            RealmBookBase record = (RealmBookBase) recordQuery.findFirst();

            // There is at most one record per date, book and position. A new one starts unstarred
            // with rating 0.
            if (record == null) {
                record = (RealmBookBase) realm.createObject(RealmBookBase.class);
                record.setTitle(title);
                record.setSubtitle(subtitle);
                record.setPosition(position);
                record.setRating(0);
                record.setStarred(false);
            }

            // Starring uses a 0.98 threshold, so nearly finished sections count as well as fully
            // finished ones.
            if (this.progress >= 0.98) {
                record.setStarred(true);
            }

            // Within one day the rating only grows. A later, shorter read never lowers it.
            if (rating > record.getRating()) {
                record.setRating(rating);
            }

            record.setRead(true);
        }

        // A run with isLoading false skips writing readPercent and sectionNumber. Every run then
        // sets the flag, so later runs do write them.
        if (activity.isLoading) {
            section.setPercentRead(this.readPercent);
            section.setSectionNumber(this.sectionNumber);
        }
        activity.isLoading = true;
    }
}
