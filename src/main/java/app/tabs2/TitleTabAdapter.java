/*
 * Builds the tab strip for a ViewPager: one title per string in the list, a rounded line indicator
 * under it, and a click on a title switches the pager to that page. Each title is a BoldTitleView
 * wrapped in a badge title view. BoldTitleView sets 15 sp text on onItemInserted and 14 sp on
 * onItemRemoved, and always shows its text bold.
 */
package app.tabs2;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.util.DensityUtils;
import cn.lanlavo.international.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class TitleTabAdapter extends CommonNavigatorAdapter {
    private final ViewPager viewPager;
    /**
     * Drives both the tab count and the labels, so every index passed to getTitleView must be
     * within this list.
     */
    private final List<String> titles;
    public Context context;

    public TitleTabAdapter(Context context, ViewPager viewPager, @NonNull List<String> titles) {
        // The weak references are dereferenced at once, so the fields hold ordinary references to
        // the context and the pager.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        final WeakReference<ViewPager> pagerRef = new WeakReference<>(viewPager);
        this.context = contextRef.get();
        this.viewPager = pagerRef.get();
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Offsets, line height and corner radius are given in dp and converted to pixels; in
        // wrap-content mode the line width follows the title content.
        int offset = DensityUtils.dipToPx(context, 10.0f);
        indicator.setYOffset(offset);
        int lineHeight = DensityUtils.dipToPx(context, 3.0f);
        indicator.setLineHeight(lineHeight);
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        int xOffset = DensityUtils.dipToPx(context, 6.0f);
        indicator.setXOffset(xOffset);
        indicator.setColors(context.getResources().getColor(R.color.c_010101));
        indicator.setRoundRadius(DensityUtils.dipToPx(context, 3.0f));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        BadgePagerTitleView pagerTitle = new BadgePagerTitleView(context);
        BoldTitleView titleView = new BoldTitleView(context);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setSelectTextBold(true);
        titleView.setNormalColor(ContextCompat.getColor(context, R.color.c_9b9b9b));
        titleView.setSelectedColor(context.getResources().getColor(R.color.c_010101));
        titleView.setGravity(Gravity.CENTER);
        // The index is captured as final when each title is built, so every title switches the
        // pager to its own page.
        titleView.setOnClickListener(view -> {
            TitleTabAdapter.this.onTabSelected(index, view);
        });
        pagerTitle.setInnerPagerTitleView(titleView);
        titleView.setText(titles.get(index));
        // The bold typeface is set after the text, whatever the selection state.
        titleView.applyBoldTypeface();
        pagerTitle.setAutoCancelBadge(true);
        return pagerTitle;
    }

    /**
     * Only the index is used; the clicked view is ignored.
     */
    private void onTabSelected(int index, View view){
        viewPager.setCurrentItem(index);
    }

    /**
     * Title view whose text grows from 14sp to 15sp while selected and is always bold once applyBoldTypeface()
     * runs.
     */
    private static class BoldTitleView extends SimplePagerTitleView
    {
        private boolean boldSelected;

        public BoldTitleView(Context context){
            super(context);
        }

        @Override
        public void onItemRemoved(int index, int total) {
            super.onItemRemoved(index, total);
            setTextSize(Dimension.SP, 14);
        }

        @Override
        public void onItemInserted(int index, int total) {
            super.onItemInserted(index, total);
            setTextSize(Dimension.SP, 15);
        }

        public void applyBoldTypeface() {
            Typeface bold = Typeface.defaultFromStyle(Typeface.BOLD);
            setTypeface(bold);
        }

        public void setSelectTextBold(boolean isBold) {
            // The flag is stored but never read here; boldness comes from applyBoldTypeface().
            boldSelected = isBold;
        }
    }
}
