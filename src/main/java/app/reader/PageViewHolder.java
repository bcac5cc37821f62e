/*
 * Plain mutable holder pairing a page view with its row id and position.
 */
package app.reader;

import android.view.View;

public final class PageViewHolder {

    public long rowId;

    public int position = 0;

    public View view;
}
