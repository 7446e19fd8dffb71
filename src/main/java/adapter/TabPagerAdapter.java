/*
 * Adapts a list of groups to the tab strip of pager.TabPagerAdapter. getCount sizes the strip,
 * createItemCallback builds one coloured title per tab, and createPageListener builds the line
 * indicator under the selected tab. The adapter keeps its own copy of the groups, so later changes
 * to the caller's list show only after setGroups. Tab taps drive the ViewPager2 given at
 * construction, and subclasses supply only the title text.
 */
package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;
import cn.lanlavo.international.R;
import pager.ItemCallback;
import pager.PageListener;
import titleviews.ColorTitleView2;

/**
 * Tab strip over a list of groups, one tab per group, titled by getTabTitle; tapping a tab shows
 * that group's page in the ViewPager2.
 */
public abstract class TabPagerAdapter<T> extends pager.TabPagerAdapter {

    /**
     * The adapter's own copy of the caller's list. A null list leaves it empty, which gives no
     * tabs.
     */
    private final List<T> groups = new ArrayList<>();
    private final ViewPager2 viewPager;

    public TabPagerAdapter(List<T> datas, ViewPager2 viewPager) {
        if (datas != null) {
            groups.addAll(datas);
        }
        this.viewPager = viewPager;
    }

    protected abstract String getTabTitle(T data);

    /**
     * Replaces the groups and redraws the tabs.
     */
    public void setGroups(List<T> datas) {
        // Cleared first, so a null argument empties the strip instead of keeping the old tabs.
        groups.clear();
        if (datas != null) {
            groups.addAll(datas);
        }
        notifyDataChanged();
    }

    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public PageListener createPageListener(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(ContextCompat.getColor(context, R.color.c_17191c));
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // MODE_EXACTLY draws a line of fixed width (16 dp) under the tab, not one as wide as the
        // title. It is 3 dp high with ends rounded at 2 dp.
        indicator.setLineWidth(DensityUtils.dpToPx(context, 16f));
        indicator.setLineHeight(DensityUtils.dpToPx(context, 3f));
        indicator.setRoundRadius(DensityUtils.dpToPx(context, 2f));
        return indicator;
    }

    @Override
    public ItemCallback createItemCallback(Context context, final int position) {
        ColorTitleView2 title = new ColorTitleView2(context);
        title.setText(getTabTitle(groups.get(position)));
        title.setNormalColor(ContextCompat.getColor(context, R.color.grey_text_9A9EA4));
        title.setSelectedColor(ContextCompat.getColor(context, R.color.black_text_17191C));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        title.setGravity(Gravity.CENTER);
        // Each tab captures its own position, so a tap scrolls smoothly to that page. The pager
        // needs at least as many pages as there are groups for every tab to have one.
        title.setOnClickListener(v -> viewPager.setCurrentItem(position, true));
        return title;
    }
}
