/*
 * Every kind reaches the default branch, so target is always cast to StoreCatalogResponseHandler.
 * Tab 0 hands the list back to storeList.showBooks(), while the other tabs replace the category
 * ListView's adapter with a new BookListAdapter over the author or genre list.
 */
package app.reader;

import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import org.tallenex.serialreader.R;
import org.tallenex.serialreader.StoreCategoryList;

/**
 * Tab listener chosen by kind. Kind 1 (target: the StoreCatalogResponseHandler) switches the
 * store's all-books list between its tabs: books, authors (authorList) and genres
 * (genreList).
 */
public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final int kind;
    public final Object target;

    public TabSelectionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switch (kind) {
            default:
                StoreCategoryList storeList = ((StoreCatalogResponseHandler) target).storeList;
                ListView list = storeList.findViewById(R.id.categoryListView);
                // Position 0 shows books, 1 shows authors, and any position from 2 up shows
                // genres.
                switch (tab.getPosition()) {
                    case 0:
                        storeList.showBooks();
                        break;
                    case 1:
                        list.setAdapter(new BookListAdapter(storeList, storeList, storeList.authorList));
                        break;
                    default:
                        list.setAdapter(new BookListAdapter(storeList, storeList, storeList.genreList));
                        break;
                }
                break;
        }
    }

    /**
     * Unselecting or reselecting a tab leaves the current list as it is.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
