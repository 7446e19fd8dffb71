/*
 * Tab adapter for label template groups over a ViewPager2; it passes the data list and pager
 * straight to TabPagerAdapter.
 */
package app.labeleditor.tabs;

import androidx.viewpager2.widget.ViewPager2;

import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateGroupResponse;

import java.util.List;

import adapter.TabPagerAdapter;

public class LabelTemplateGroupTabAdapter extends TabPagerAdapter<LabelTemplateGroupResponse> {

    public LabelTemplateGroupTabAdapter(List<LabelTemplateGroupResponse> datas, ViewPager2 viewPager2) {
        super(datas, viewPager2);
    }

    @Override
    protected String getTabTitle(LabelTemplateGroupResponse data) {
        // Each tab is titled with the template group's name.
        return data.getName();
    }
}
