/*
 * Wraps a BannerViewPager in a FrameLayout so it can be placed like any other view; the pager is
 * built in code and fills the frame.
 */
package cn.lanlavo.international.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.lanlavo.international.widget.banner.view.BannerViewPager;

/**
 * Banner area at the top of a list: a frame holding its BannerViewPager.
 */
public class Banner extends FrameLayout {

    private final BannerViewPager viewPager;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built with null attributes, so XML attributes given to the Banner don't reach the pager.
        viewPager = new BannerViewPager(context, null);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
