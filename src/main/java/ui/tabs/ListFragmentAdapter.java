/*
 * Pages a ViewPager2 through a caller-supplied list of RecordListFragment instances.
 */
package ui.tabs;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import labelrecord.LocalRecordFragment;
import labelrecord.RecordListFragment;

public class ListFragmentAdapter extends FragmentStateAdapter {

    private List<RecordListFragment> fragments;

    public ListFragmentAdapter(@NonNull Fragment fragmentActivity, List<RecordListFragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A null list, or a position at or beyond its size (for example position 2 of a two-item
        // list), gets a new LocalRecordFragment instead.
        if (fragments == null) {
            return new LocalRecordFragment();
        } else if (fragments.size() <= position) {
            return new LocalRecordFragment();
        }

        // Returns the instance already in the list, not a copy, so the caller keeps ownership of
        // every page.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // The page count is the list size, so it must match the pages the list holds.
        return fragments.size();
    }
}
