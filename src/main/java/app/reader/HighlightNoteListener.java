/*
 * Saves a note on a highlighted passage when the note dialog's button is clicked. It shades the
 * chosen character range of the shown section text, then writes a Note for the reading activity's
 * current book and issue in a synchronous Realm transaction. The note's position is converted from
 * the shown text to the full section text.
 */
package app.reader;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Date;

import org.bson.types.ObjectId;

import org.tallenex.serialreader.NoScrollTextView;
import org.tallenex.serialreader.ReadingRootActivity;

public final class HighlightNoteListener implements DialogInterface.OnClickListener {
    public final ReadingRootActivity.ReadingFragment fragment;
    public final EditText noteInput;
    public final TextView sectionText;
    public final int startOffset;
    public final int endOffset;
    public final String sectionId;

    /**
     * start and end are character offsets into the text view's current text, and must satisfy 0 <=
     * start <= end <= text length, or setSpan throws.
     */
    public HighlightNoteListener(ReadingRootActivity.ReadingFragment readingFragment, EditText editText, NoScrollTextView noScrollTextView, int start, int end, String id) {
        this.fragment = readingFragment;
        this.noteInput = editText;
        this.sectionText = noScrollTextView;
        this.startOffset = start;
        this.endOffset = end;
        this.sectionId = id;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Typeface typeface = ReadingRootActivity.ReadingFragment.pageTypeface;
        ReadingRootActivity.ReadingFragment readingFragment = this.fragment;
        String noteText = this.noteInput.getText().toString();
        TextView textView = this.sectionText;
        CharSequence text = textView.getText();
        // The builder copies the current text together with its spans, so earlier highlights stay
        // when the text is replaced.
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(readingFragment.noteColor);
        int start = this.startOffset;
        int end = this.endOffset;
        // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the range is not shaded.
        spannable.setSpan(backgroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable, TextView.BufferType.SPANNABLE);
        // Offset of the highlight within the whole section text
        int location = ReadingRootActivity.ReadingFragment.sectionFullText.indexOf(text.toString()) + start;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery query = realm.where(Book.class);
        query.equalTo("oid", ((ReadingRootActivity) readingFragment.getActivity()).bookOid);
        // first() needs a stored Book with this oid, and an empty result throws.
        Book book = (Book) query.findAll().first();
        // Everything from createObject to the commit is written as one unit, and close releases
        // this thread's instance afterwards.
        realm.beginTransaction();
        Note note = (Note) realm.createObject(Note.class);
        note.setBook(book);
        note.setBookId(((ReadingRootActivity) readingFragment.getActivity()).bookOid);
        note.setSectionNumber(((ReadingRootActivity) readingFragment.getActivity()).issueNumber);
        note.setText(this.sectionId);
        note.setRangeLocation(location);
        note.setDeleted(Boolean.FALSE);
        // Only the highlight's length is stored, and the position goes in rangeLocation.
        note.setRangeLength(end - start);
        note.setStatusChangeDate(new Date());
        note.setDateCreated(new Date());
        // A fresh ObjectId string gives each note its own oid.
        note.setOid(new ObjectId().toString());
        note.setNoteText(noteText);
        realm.commitTransaction();
        realm.close();
    }
}
