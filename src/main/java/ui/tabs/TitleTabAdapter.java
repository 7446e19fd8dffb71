/*
 * Builds a tab strip for a ViewPager2 through the TabPagerAdapter contract, with one centered 16sp
 * title per string and a fixed-width line indicator. Tapping a title animates the pager to that
 * index. No padding is set, so every tab keeps the title view's default spacing.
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

public class TitleTabAdapter extends TabPagerAdapter {

    private List<String> titles;
    private ViewPager2 pager;

    public TitleTabAdapter(List<String> titles, ViewPager2 pager) {
        this.titles = titles;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        // Treats a null title list as zero tabs.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public PageListener createPageListener(Context context) {
        // The line is a fixed 16dp wide and 4dp tall, offset 5dp vertically, with corners rounded
        // at 3dp.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(ContextCompat.getColor(context, R.color.c_17191c));
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(DensityUtils.dpToPx(context, 16f));
        indicator.setLineHeight(DensityUtils.dpToPx(context, 4f));
        indicator.setYOffset(DensityUtils.dpToPx(context, 5f));
        indicator.setRoundRadius(DensityUtils.dpToPx(context, 3f));
        return indicator;
    }

    @Override
    public ItemCallback createItemCallback(Context context, int pos) {
        // The title text comes from the list at pos, so pos must be below getCount; the text turns
        // bold when selected.
        ColorTitleView2 title = new ColorTitleView2(context);
        title.setSelectTextBold(true);
        title.setText(titles.get(pos));
        title.setNormalColor(ContextCompat.getColor(context, R.color.grey_text_9A9EA4));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        title.setSelectedColor(context.getResources().getColor(R.color.black_text_17191C));
        title.setGravity(Gravity.CENTER);
        title.setOnClickListener(v -> onTabClick(pos, v));
        return title;
    }

    private void onTabClick(int index, View v) {
        // Smooth-scrolls to the tapped page.
        pager.setCurrentItem(index, true);
    }
}
