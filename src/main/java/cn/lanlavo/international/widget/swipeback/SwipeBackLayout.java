/*
 * Lets the first child be dragged straight down with ViewDragHelper. This layout feeds the helper
 * its touch events and keeps computeScroll pumping its settle animation. The drag callback limits
 * movement to vertical positions from 0 to the layout height. On release it picks a target: off
 * screen or back to the top. When the helper goes idle, the result is passed to the listener.
 */
package cn.lanlavo.international.widget.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 下滑关闭容器：内容（第一个子 View）可向下拖动，拖过高度的 30% 或快速下滑即滑出并回调完成，
 * 否则弹回；拖动过程中回调滑动比例（相对关闭阈值和相对整屏）
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeBackListener {
        void onSwipeScrolled(View contentView, float fractionAnchor, float fractionScreen);

        void onSwipeFinished(View contentView, boolean finished);
    }

    /**
     * Share of the layout height that the content must pass to close on release.
     */
    private static final float ANCHOR = 0.3f;

    private final ViewDragHelper dragHelper;
    private SwipeBackListener listener;
    /**
     * Set when the finger lifts and read when settling ends; reset after a report.
     */
    private boolean finishing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always true, so the layout keeps getting the rest of any gesture it starts handling.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle one frame and asks for another until it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the first child can be dragged; other children are never captured.
            return child == getChildAt(0);
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Clamped to 0..height: no upward drag, and never past fully off screen.
            return Math.max(0, Math.min(top, getHeight()));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return 0;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return getHeight();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            if (listener != null && getHeight() > 0) {
                // e.g. height 2000 and top 300 give 300/600 = 0.5 of the threshold and 0.15 of the
                // screen; the first value reaches 1 at the threshold and can go to about 3.33.
                listener.onSwipeScrolled(changedView, top / (getHeight() * ANCHOR), (float) top / getHeight());
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Either past 30% of the height or flung down faster than ten times the helper's
            // minimum velocity.
            finishing = releasedChild.getTop() > getHeight() * ANCHOR
                    || yvel > dragHelper.getMinVelocity() * 10;
            dragHelper.settleCapturedViewAt(0, finishing ? getHeight() : 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && listener != null && getChildCount() > 0) {
                View content = getChildAt(0);
                // Reports only when the content rests at the top or fully below. finished is true
                // only for a closing settle that ended off screen.
                if (content.getTop() == 0 || content.getTop() >= getHeight()) {
                    listener.onSwipeFinished(content, finishing && content.getTop() >= getHeight());
                    finishing = false;
                }
            }
        }
    }
}
