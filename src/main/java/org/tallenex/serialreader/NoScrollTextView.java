package org.tallenex.serialreader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A reader page: selectable text that never scrolls, since each page holds exactly what fits.
 */
public class NoScrollTextView extends AppCompatTextView {
    public NoScrollTextView(Context context) {
        super(context);
    }

    public NoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Selecting text would otherwise scroll the page's text out of place.
    }
}
