/*
 * Subclasses supply getIndicator and getTitleView. The final overrides hand these to the navigator
 * as TabPagerAdapter's createPageListener and createItemCallback, and notifyDataSetChanged
 * forwards to notifyDataChanged.
 */
package com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

import pager.ItemCallback;
import pager.PageListener;
import pager.TabPagerAdapter;

/**
 * TabPagerAdapter under the indicator/title-view names: getIndicator and getTitleView build what
 * the navigator shows.
 */
public abstract class CommonNavigatorAdapter extends TabPagerAdapter {

    public abstract IPagerIndicator getIndicator(Context context);

    /**
     * Called for each position on every navigator rebuild, and a returned View is added to a
     * freshly built container each time.
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    @Override
    public final PageListener createPageListener(Context context) {
        return getIndicator(context);
    }

    @Override
    public final ItemCallback createItemCallback(Context context, int position) {
        return getTitleView(context, position);
    }

    public final void notifyDataSetChanged() {
        notifyDataChanged();
    }
}
