/*
 * Builds a tab strip for a ViewPager2 through the TabPagerAdapter contract, with one centered
 * title per string and a short line indicator under the selected tab. Tapping a title scrolls the
 * pager to that index. The padding is wider on the outer edges so the first and last tabs sit
 * further from the strip's ends.
 */
package ui.tabs;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import pager.ItemCallback;
import pager.PageListener;
import pager.TabPagerAdapter;

import cn.lanlavo.international.R;

import java.util.List;

import app.util.DensityUtils;
import androidx.core.content.ContextCompat;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import titleviews.ColorTitleView2;

public class PaddedTabAdapter extends TabPagerAdapter {

    private List<String> titles;
    private ViewPager2 pager;

    public PaddedTabAdapter(List<String> titles, ViewPager2 pager) {
        this.titles = titles;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        // A null title list counts as zero tabs, so no titles are requested.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public PageListener createPageListener(Context context) {
        // MODE_EXACTLY draws a fixed 16dp line whatever the title width, rounded at a 2dp radius
        // and placed by a 10dp vertical offset.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(ContextCompat.getColor(context, R.color.c_17191c));
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(DensityUtils.dpToPx(context, 16f));
        indicator.setLineHeight(DensityUtils.dpToPx(context, 4f));
        indicator.setYOffset(DensityUtils.dpToPx(context, 10f));
        indicator.setRoundRadius(DensityUtils.dpToPx(context, 2f));
        return indicator;
    }

    @Override
    public ItemCallback createItemCallback(Context context, int pos) {
        ColorTitleView2 title = new ColorTitleView2(context);
        title.setSelectTextBold(true);
        title.setText(titles.get(pos));
        title.setNormalColor(ContextCompat.getColor(context, R.color.grey_text_9A9EA4));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        title.setSelectedColor(context.getResources().getColor(R.color.black_text_17191C));
        title.setGravity(Gravity.CENTER);
        // Each tab captures its own index, so a tap selects that page.
        title.setOnClickListener(v -> onTabClick(pos, v));

        // Outer tabs get wider padding on their outside edge
        if (pos == 0) {
            title.setPadding(DensityUtils.dpToPx(context, 16f), 0, DensityUtils.dpToPx(context, 12f), 0);
        } else if (pos == getCount() - 1) {
            title.setPadding(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 16f), 0);
        } else {
            int padding = DensityUtils.dpToPx(context, 12f);
            title.setPadding(padding, 0, padding, 0);
        }

        return title;
    }

    private void onTabClick(int index, View v) {
        // Passing true animates the scroll to the tapped page instead of jumping.
        pager.setCurrentItem(index, true);
    }
}
