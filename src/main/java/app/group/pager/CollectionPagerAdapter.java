/*
 * Adapter that creates one ExpressionCollectFragment per CollectionGroup and passes the group's id
 * under the "groupId" argument.
 */
package app.group.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.expression.ExpressionCollectFragment;

import cn.lanlavo.international.modules.community.material.m.CollectionGroup;

import java.util.List;

// 收藏表情集分页适配器
public class CollectionPagerAdapter extends FragmentStatePagerAdapter {

    private List<CollectionGroup> groups;

    public CollectionPagerAdapter(FragmentManager fm, List<CollectionGroup> groups) {
        super(fm);
        // The list is held as given; it must not be null, because getCount calls size() on it.
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built for each requested position; for example, position 2 gets the id
        // of groups.get(2).
        Fragment fragment = new ExpressionCollectFragment();
        Bundle args = new Bundle();
        args.putLong("groupId", groups.get(position).getGroupId());
        fragment.setArguments(args);
        return fragment;
    }
}
