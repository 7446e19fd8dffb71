/*
 * Stacks an inner title and an optional badge in a FrameLayout and forwards each pager callback to
 * the inner title when one is set. The badge is always added after the inner title, so it draws
 * above it at the top-end corner. setInnerPagerTitleView rebuilds all children, setBadgeView swaps
 * only the badge, and onItemInserted drops the badge while autoCancelBadge is on.
 */
package com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import pager.ItemCallback;

/**
 * Wraps a title and can show a badge view over its top-right corner; with auto cancel the badge
 * goes once the title is selected.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    /**
     * May be a callback that is not a View; it then still gets the callbacks, but nothing is shown
     * for it.
     */
    private ItemCallback innerPagerTitleView;
    private View badgeView;
    /**
     * True by default, so the first onItemInserted removes any badge.
     */
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onItemInserted(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onItemInserted(index, totalCount);
        }
        if (autoCancelBadge) {
            // Runs after the inner title has been updated; null detaches the current badge and
            // clears the field.
            setBadgeView(null);
        }
    }

    @Override
    public void onItemRemoved(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onItemRemoved(index, totalCount);
        }
    }

    @Override
    public void onItemScrolled(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onItemScrolled(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onItemMoved(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onItemMoved(index, totalCount, enterPercent, leftToRight);
        }
    }

    public void setInnerPagerTitleView(ItemCallback innerPagerTitleView) {
        if (this.innerPagerTitleView == innerPagerTitleView) {
            return;
        }
        this.innerPagerTitleView = innerPagerTitleView;
        // This also detaches the badge, so it is added again below, after the new inner title, to
        // stay on top.
        removeAllViews();
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    public void setBadgeView(View badgeView) {
        // Returning here keeps the same view from being added twice; addView throws for a child
        // that already has a parent.
        if (this.badgeView == badgeView) {
            return;
        }
        if (this.badgeView != null) {
            removeView(this.badgeView);
        }
        this.badgeView = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }
}
