/*
 * Pages a ViewPager2 through a fixed list of LabelTemplateFragment instances owned by the caller.
 */
package ui.tabs;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import labelrecord.LabelTemplateFragment;

public class ItemFragmentAdapter extends FragmentStateAdapter {

    private List<LabelTemplateFragment>  items;

    public ItemFragmentAdapter(@NonNull Fragment fragmentActivity, List<LabelTemplateFragment>  items) {
        super(fragmentActivity);
        this.items = items;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A null list, or a position past its end (for example position 3 of a three-item list),
        // gets a new empty LabelTemplateFragment instead of an exception.
        if (items == null) {
            return new LabelTemplateFragment();
        } else if (items.size() <= position) {
            return new LabelTemplateFragment();
        }

        // Returns the caller's own instance rather than a new one, so the list controls each
        // page's state.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
