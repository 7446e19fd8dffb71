/*
 * Serves a list of Fragment pages through FragmentStatePagerAdapter and reports every page as
 * POSITION_NONE. As a result, notifyDataSetChanged drops and recreates all pages from the current
 * list. Because saveState returns null, the pager keeps no saved page state between recreations.
 */
package app.ui.pager;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

// 重写getItemPosition，使notifyDataSetChanged时刷新所有页面
public class FragmentReplacingPagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<Fragment> fragments;
    /**
     * The page the pager shows now, set by the host when a page is selected.
     */
    private int currentPosition;

    public FragmentReplacingPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);

        this.fragments = fragments;
    }


    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    // 获取item
    @Override
    public Fragment getItem(int position) {
        // Each call hands back the same fragment object stored in the list for that position.
        return this.fragments.get(position);
    }

    // 获取item数量
    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    // 在notifyDataChanged中使用，表示刷新所有界面，默认情况下，表示不刷新
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    // 不保存状态
    @Override
    public Parcelable saveState() {
        return null;
    }
}
