/*
 * Tab adapter for icon groups over a ViewPager2; it passes the data list and pager straight to
 * TabPagerAdapter.
 */
package app.labeleditor.tabs;

import androidx.viewpager2.widget.ViewPager2;

import cn.lanlavo.international.lib.http.module.labeleditor.response.IconGroupTabResponse;

import java.util.List;

import adapter.TabPagerAdapter;

public class IconGroupTabAdapter extends TabPagerAdapter<IconGroupTabResponse.IconGroupData> {

    public IconGroupTabAdapter(List<IconGroupTabResponse.IconGroupData> datas, ViewPager2 viewPager2) {
        super(datas, viewPager2);
    }

    @Override
    protected String getTabTitle(IconGroupTabResponse.IconGroupData data) {
        // Each tab is titled with the icon group's group name.
        return data.getGroupName();
    }
}
