package org.tallenex.serialreader;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The reader's pages, one ReadingFragment each. ReadingPagerLoader swaps in new pages after every
 * pagination and moves baseId on, so the pages get new item ids and are built again.
 */
public class ReadingPageAdapter extends FragmentPagerAdapter {
    public final ReadingRootActivity activity;
    public ArrayList<CharSequence> pages = new ArrayList<CharSequence>();
    public long baseId;

    public ReadingPageAdapter(ReadingRootActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return ReadingRootActivity.ReadingFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public long getItemId(int position) {
        return baseId + position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
