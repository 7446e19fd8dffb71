/*
 * Builds a tab strip from a TabPagerAdapter and keeps it in step with pager events. init rebuilds
 * the whole view tree when the adapter, its data or the attachment changes. onLayout then records
 * each title's edges as PageItems, which both the indicator and the scroll position use. The
 * indicator receives every pager event, while titles are told when they are scrolled, entered or
 * selected. currentIndex is the only state carried across rebuilds.
 */
package com.lanlavo.lib.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import navigator.PagerNavigator;
import pagedata.PageItem;
import pager.ItemCallback;
import pager.PageListener;
import pager.TabPagerAdapter;

/**
 * Tab strip of a MagicIndicator: a row of titles from the adapter with the adapter's indicator
 * drawn under them. Titles scroll sideways unless adjust mode spreads them over the width.
 */
public class CommonNavigator extends FrameLayout implements PagerNavigator {

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private PageListener indicator;
    private TabPagerAdapter adapter;
    /**
     * One entry per adapter position, in order, including titles that are not Views and so are
     * never laid out.
     */
    private final List<ItemCallback> titles = new ArrayList<>();
    /**
     * Edges of the laid-out titles in titleContainer coordinates, rebuilt on each layout and empty
     * until the first layout after init.
     */
    private final List<PageItem> items = new ArrayList<>();

    /**
     * Read only by init, so a change shows on the next rebuild, not at once.
     */
    private boolean adjustMode;
    /**
     * When set, titles passed over on a jump of several pages are told they were entered and left;
     * otherwise only the titles next to the selected page are.
     */
    private boolean skimOver;
    /**
     * Fraction of the strip's width at which the current title's centre is kept: 0.5 centres it
     * and 0 puts it at the left edge.
     */
    private float scrollPivotX = 0.5f;
    private int currentIndex;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(TabPagerAdapter adapter) {
        // Setting the same adapter again is a no-op and does not rebuild.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            // Unregistering first stops the old adapter's data changes from rebuilding this
            // navigator.
            this.adapter.unregisterObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(observer);
        }
        init();
    }

    public TabPagerAdapter getAdapter() {
        return adapter;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    @Override
    public void notifyDataSetChanged() {
        init();
    }

    private void init() {
        removeAllViews();
        titles.clear();
        items.clear();
        indicator = null;
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer = new FrameLayout(context);
        // Added before the titles, so the FrameLayout draws the indicator underneath them.
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            scrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the content to the strip's width when the titles are narrower
            // than it.
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ItemCallback title = adapter.createItemCallback(context, i);
            titles.add(title);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp;
                if (adjustMode) {
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Weights split the width in proportion to getPageWidth: widths 1, 1 and 2
                    // give a quarter, a quarter and a half.
                    lp.weight = adapter.getPageWidth(context, i);
                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                titleContainer.addView((View) title, lp);
            }
        }
        indicator = adapter.createPageListener(context);
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Keeps the selection in range after the count shrinks: currentIndex 4 with a new count of
        // 3 becomes 2, and a count of 0 gives 0, which dispatchSelection then ignores.
        if (currentIndex >= count) {
            currentIndex = Math.max(0, count - 1);
        }
        dispatchSelection();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        // Title edges are known only after layout, so they are recomputed here and the indicator
        // is placed on the current page with no offset.
        items.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            PageItem item = new PageItem();
            item.left = child.getLeft();
            item.right = child.getRight();
            items.add(item);
        }
        if (indicator != null) {
            indicator.onItemsChanged(items);
            indicator.onPageScrolled(currentIndex, 0f, 0);
        }
        scrollToCurrent();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titles.size();
        if (position < 0 || position >= count) {
            return;
        }
        // Without skimOver, only a scroll touching the current page reaches the titles: with
        // currentIndex 2, positions 1 and 2 go through and every other position is skipped.
        if (!skimOver && position != currentIndex && position + 1 != currentIndex) {
            return;
        }
        // The title at position is being left and the next one entered, by positionOffset.
        titles.get(position).onItemScrolled(position, count, positionOffset, true);
        if (position + 1 < count) {
            titles.get(position + 1).onItemMoved(position + 1, count, positionOffset, true);
        }
        if (scrollView != null && position < items.size()) {
            // On the last page next is the same item, so the strip does not move as the offset
            // grows.
            int next = Math.min(items.size() - 1, position + 1);
            PageItem from = items.get(position);
            PageItem to = items.get(next);
            // Scroll x that puts the title's centre at the pivot: with pivot 0.5 and a 400 pixel
            // strip, a title at left 300 and 100 wide gives 300 + 50 - 200 = 150.
            float fromX = from.left + from.width() / 2f - scrollView.getWidth() * scrollPivotX;
            float toX = to.left + to.width() / 2f - scrollView.getWidth() * scrollPivotX;
            // Interpolates between the two titles' targets, so offset 0.5 from 150 toward 250
            // scrolls to 200; scrollTo follows the finger without animating.
            scrollView.scrollTo((int) (fromX + (toX - fromX) * positionOffset), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        dispatchSelection();
    }

    /**
     * Tells the selected title onItemInserted and every other title onItemRemoved, so exactly one
     * title is in the selected state, then scrolls that title into view.
     */
    private void dispatchSelection() {
        int count = titles.size();
        if (currentIndex < 0 || currentIndex >= count) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (i == currentIndex) {
                titles.get(i).onItemInserted(i, count);
            } else {
                titles.get(i).onItemRemoved(i, count);
            }
        }
        scrollToCurrent();
    }

    private void scrollToCurrent() {
        // Does nothing in adjust mode or before a layout has filled items.
        if (scrollView == null || currentIndex < 0 || currentIndex >= items.size()) {
            return;
        }
        PageItem item = items.get(currentIndex);
        scrollView.smoothScrollTo((int) (item.left + item.width() / 2f - scrollView.getWidth() * scrollPivotX), 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Attaching always rebuilds, so the strip reflects the adapter as it is at that moment.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
