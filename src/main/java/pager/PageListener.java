/*
 * Pager events: the item list is replaced, the scroll position and offset change, a page is
 * selected, or the scroll state changes.
 */
package pager;

import pagedata.PageItem;

import java.util.List;

public interface PageListener {

    void onItemsChanged(List<PageItem> list);

    void onPageScrolled(int position, float positionOffset,  int positionOffsetPixels);

    void onPageSelected(int position);

    void onScrollStateChanged(int state);
}
