/*
 * Keeps page views that the ViewPager has destroyed and hands them back for reuse. instantiateItem
 * takes the most recently recycled view, or null, and lets createPageView fill or replace it.
 * destroyItem detaches a page and stores it. Since getItemPosition always answers POSITION_NONE,
 * refreshPages makes the pager destroy and rebuild every page, feeding them through the recycle
 * list.
 */
package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter over plain views: subclasses give the page count and build a page, reusing a
 * page view that was removed before; refreshPages rebuilds every page.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    /**
     * Only detached views are stored here, because destroyItem removes each one from the container
     * before adding it.
     */
    private final List<View> recycled = new ArrayList<>();

    public abstract int getPageTotal();

    /**
     * page is null when nothing is recycled. Return a view that is not yet attached, because it is
     * added to the container next.
     */
    public abstract View createPageView(int position, View page, ViewGroup parent);

    public void refreshPages() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getPageTotal();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        // The view that is returned, not the recycled one, is what gets added and used as the
        // page's key object.
        page = createPageView(position, page, container);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View page = (View) object;
        container.removeView(page);
        recycled.add(page);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its own view, so the check is identity.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt on refresh.
        return POSITION_NONE;
    }
}
