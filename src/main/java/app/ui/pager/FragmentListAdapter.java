/*
 * Feeds a fixed list of Fragment pages to a ViewPager through FragmentPagerAdapter. It returns the
 * fragment at each position and reports zero pages when the list is null.
 */
package app.ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

// 用于展示Fragment列表的PagerAdapter
public class FragmentListAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);

        this.fragments = fragments;
    }


    // 获取item
    @Override
    public Fragment getItem(int position) {
        // Position must be in range; getCount sets that range from the same list.
        return this.fragments.get(position);
    }

    // 获取item 数量
    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }


}
