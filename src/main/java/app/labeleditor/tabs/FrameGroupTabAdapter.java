/*
 * Tab adapter for frame groups over a ViewPager2; it passes the data list and pager straight to
 * TabPagerAdapter.
 */
package app.labeleditor.tabs;

import androidx.viewpager2.widget.ViewPager2;

import cn.lanlavo.international.lib.http.module.labeleditor.response.FrameGroupTabResponse;

import java.util.List;

import adapter.TabPagerAdapter;

public class FrameGroupTabAdapter extends TabPagerAdapter<FrameGroupTabResponse.FrameGroupData> {

    public FrameGroupTabAdapter(List<FrameGroupTabResponse.FrameGroupData> datas, ViewPager2 viewPager2) {
        super(datas, viewPager2);
    }

    @Override
    protected String getTabTitle(FrameGroupTabResponse.FrameGroupData data) {
        // Each tab is titled with the frame group's name.
        return data.getName();
    }
}
