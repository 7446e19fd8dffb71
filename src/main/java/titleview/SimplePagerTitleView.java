/*
 * A FrameLayout holding one content view that passes each navigator callback to an optional
 * listener, so the caller styles the title in code. The mapping is fixed: onItemInserted goes to
 * onSelected, onItemRemoved to onDeselected, onItemScrolled to onLeave and onItemMoved to onEnter.
 * With no listener the callbacks do nothing.
 */
package titleview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title made of any content view; the listener decides how it looks when its page is
 * selected, deselected, entered or left.
 */
public class SimplePagerTitleView extends FrameLayout implements IPagerTitleView {
    private OnPagerTitleChangeListener onPagerTitleChangeListener;

    public SimplePagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(View contentView) {
        // Any previous content is removed first, so the title holds at most one child; null leaves
        // it empty.
        removeAllViews();
        if (contentView != null) {
            // The content fills the frame in both directions.
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Only one listener is kept; setting another replaces it, and null turns the callbacks off.
     */
    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        this.onPagerTitleChangeListener = listener;
    }

    @Override
    public void onItemInserted(int index, int totalCount) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onSelected(index, totalCount);
        }
    }

    @Override
    public void onItemRemoved(int index, int totalCount) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onItemScrolled(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onItemMoved(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    public interface OnPagerTitleChangeListener {

        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }
}
