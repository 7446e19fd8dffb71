/*
 * A ViewPager whose swiping can be switched off: while scrollable is false it neither intercepts
 * nor handles touch events, so the touches go to the child views and pages only change when code
 * changes them.
 */
package cn.lanlavo.international.widget.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager {
    private boolean scrollable = true;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when scrolling is off super is never called and the pager's
        // drag tracking never sees the gesture.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }


    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
