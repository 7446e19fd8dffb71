/*
 * The three page callbacks match ViewPager's page-change listener, so pager events can be
 * forwarded unchanged. The attach and detach calls bracket the time the navigator is in use.
 */
package navigator;

/**
 * What a MagicIndicator drives: the page events of the bound pager and its own attach/detach.
 */
public interface PagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    /**
     * Rebuilds the titles and the indicator from the adapter.
     */
    void notifyDataSetChanged();
}
