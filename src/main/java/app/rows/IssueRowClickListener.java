package app.rows;

import android.content.Intent;
import android.view.View;

import app.reader.Book;
import app.reader.HomeFragment;

import org.tallenex.serialreader.ReadingRootActivity;

/**
 * Kind 4: a tap on one of today's issues on the home list opens the reader at the book's current
 * issue. The row's view id is its position in the ScreenRowAdapter.
 */
public final class IssueRowClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public IssueRowClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ScreenRowAdapter adapter = (ScreenRowAdapter) target;
        Book book = (Book) adapter.getItem(view.getId());
        HomeFragment home = (HomeFragment) adapter.host;
        Intent intent = new Intent(home.getActivity(), ReadingRootActivity.class);
        intent.putExtra("book_oid", book.getOid());
        intent.putExtra("target_section", book.getCurrentSection());
        home.startActivity(intent);
    }
}
