/*
 * Frame container that hosts one PagerNavigator and forwards pager events to it. setNavigator
 * swaps the hosted navigator: it detaches the old one, clears the child views and adds the new one
 * at full size when it is a View. The dispatch methods do nothing until a navigator is set.
 */
package com.lanlavo.lib.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import navigator.PagerNavigator;

public class MagicIndicator extends FrameLayout {
    private PagerNavigator navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dispatchScrollState(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void dispatchPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public PagerNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(PagerNavigator navigator) {
        // Setting the same navigator again is ignored, so it is not detached and re-added.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onDetachFromMagicIndicator();
        }
        this.navigator = navigator;
        // This removes every child, not only the previous navigator.
        removeAllViews();
        // A navigator that is not a View is stored and receives dispatched events, but it is never
        // added as a child or sent onAttachToMagicIndicator.
        if (this.navigator instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) this.navigator, lp);
            this.navigator.onAttachToMagicIndicator();
        }
    }

    public void setSelected(int index) {
        // Selecting and then reporting offset 0 at that index places the navigator directly on the
        // page without an in-between scroll.
        dispatchPageSelected(index);
        dispatchPageScrolled(index, 0.0f, 0);
    }
}
