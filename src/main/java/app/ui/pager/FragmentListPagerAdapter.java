/*
 * Feeds a typed list of Fragment subclasses to a ViewPager through FragmentPagerAdapter. It
 * returns the fragment at each position and reports zero pages when the list is null.
 */
package app.ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

// 用于展示Fragment列表的PagerAdapter
public class FragmentListPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    ArrayList<T> fragments;

    public FragmentListPagerAdapter(FragmentManager fragmentManager, ArrayList<T> fragments) {
        super(fragmentManager);

        this.fragments = fragments;

    }


    // 获取item
    @Override
    public Fragment getItem(int position) {
        // The element of type T is returned as a Fragment, as the parent method requires.
        return this.fragments.get(position);
    }

    // 获取item 数量
    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }


}
