/*
 * Relabels the All Issues radio button with an arrow whenever that button becomes the checked one
 * in its group. The arrow is chosen from the adapter activity's sortDescending flag.
 */
package app.reader;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.tallenex.serialreader.R;

public final class AllIssuesRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final BookIssuesAdapter adapter;

    public AllIssuesRadioListener(BookIssuesAdapter bookIssuesAdapter) {
        this.adapter = bookIssuesAdapter;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        BookIssuesAdapter bookIssuesAdapter = this.adapter;
        bookIssuesAdapter.getClass();
        // Checks of other buttons leave every label unchanged. The text is only rewritten on a new
        // check, not when sortDescending changes later.
        if (checkedId == R.id.buttonAll) {
            RadioButton radioButton = (RadioButton) radioGroup.findViewById(checkedId);
            if (bookIssuesAdapter.activity.sortDescending) {
                radioButton.setText("All Issues \u25bc");
            } else {
                radioButton.setText("All Issues \u25b2");
            }
        }
    }
}
