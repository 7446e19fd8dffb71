/*
 * Turns touches on one view into drag-scrolling and pinch-zooming of that view, and passes a flag
 * to the surrounding scroll view's setInterceptTouchEvent. onTouchEvent is the entry point: it
 * ignores touches outside the view's on-screen bounds and acts only while the view is zoomed in or
 * several fingers are down. The mode field carries a gesture from press through moves to release.
 * downX, downY and downTime are refreshed after every move, so drag offsets are per-event deltas.
 * applyScale stores the scale, which then gates both scrolling and the intercept flag.
 */
package app.zoom;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.intercept.InterceptVerticalScrollView;

public class ZoomDragHandler {

    private View mView;
    private InterceptVerticalScrollView scrollView;
    private int mode = 0;// 0 none, 1 drag, 2 zoom, 3 pressed
    private float scale = 1.0f;// 缩放比例
    /**
     * Rebuilt on every touch by isTouchInView.
     */
    private RectF viewBounds;// 需要处理的View范围

    private PointF touchPoint = new PointF();// 按下点坐标
    private float startSpan = 1.0f;// 两指按下时的距离
    private float startScale = 1.0f;// 两指按下时的缩放比例
    private float downX = 0.0f, downY = 0.0f;
    private long downTime = 0;

    /**
     * scrollView may be null; onTouchEvent then skips the intercept call.
     */
    public ZoomDragHandler(View view, InterceptVerticalScrollView scrollView) {
        mView = view;
        this.scrollView = scrollView;
    }

    /**
     * Only logs the scroll position when a drag ends.
     */
    private void checkDrag() {
        LogUtils.e("=======checkDrag===X===" + mView.getScrollX() + "===Y===" + mView.getScrollY());
    }

    /**
     * 两点间距离
     */
    private float spacing(MotionEvent event) {
        // With one pointer it returns 1.0, which is below the 50 px zoom threshold, so no zoom
        // mode starts.
        if (event.getPointerCount() < 2) {
            return 1.0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 按下的坐标是否在View范围内
     */
    private boolean isTouchInView(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        // Bounds are measured on screen on every touch from the view's place in its parent, so
        // they follow the view if it moves or resizes and ignore the view's own zoom.
        View parent = (View) mView.getParent();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        float left = location[0] + mView.getLeft() - parent.getScrollX();
        float top = location[1] + mView.getTop() - parent.getScrollY();
        viewBounds = new RectF(left, top, left + mView.getWidth(), top + mView.getHeight());
        if (viewBounds.contains(x, y)) {
            return true;
        }
        return false;
    }

    private void scrollContent(int x, int y) {
        // Scrolls only while zoomed in; at scale 1 or below, drags move nothing.
        if (scale <= 1) return;
        mView.scrollBy(x, y);
    }

    private void recordTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downTime = System.currentTimeMillis();
    }

    /**
     * 以View中心为缩放中心
     */
    private void setPivotCenter(MotionEvent event) {
        // Pivot is half the view's own size, e.g. a 600 px wide view gets pivot X 300.
        mView.setPivotX((mView.getRight() - mView.getLeft()) / 2.0f);
        mView.setPivotY((mView.getBottom() - mView.getTop()) / 2.0f);
    }

    /**
     * 设置缩放中心
     */
    private void setPivotBetweenFingers(MotionEvent event) {
        float x0 = event.getX(0);
        float x1 = event.getX(1);
        float y0 = event.getY(0);
        float y1 = event.getY(1);
        // Half the vertical gap between the fingers, added to y0; e.g. y0=400, y1=200 gives
        // 400-100=300, the midpoint. X is pinned at the horizontal centre instead.
        float centerY = (y1 - y0) * 0.5f;
        float realY = y0 + centerY;
        float pivotY = realY - mView.getY();
        mView.setPivotY(pivotY);
        mView.setPivotX((mView.getX() + mView.getWidth() * 0.5f));
    }

    /**
     * 调整View
     */
    private void applyScale(float scale) {
        // The stored scale decides later interception and whether scrollContent moves the view.
        this.scale = scale;
        mView.setScaleX(scale);
        mView.setScaleY(scale);
    }

    /**
     * 返回值 是否能不消耗事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        // 1.判断是否点击在View区域内，否则放行
        if (!isTouchInView(event)) return false;

        // When this is false, the method returns before the switch, so single-finger touches at
        // scale 1 reach neither drag nor zoom handling.
        boolean interceptScroll = scale > 1 || event.getPointerCount() > 1;
        if (scrollView != null) {
            scrollView.setInterceptTouchEvent(interceptScroll);
        }
        if (!interceptScroll) return false;
        LogUtils.e("=========event========" + event.toString());
        // 3.多点触控事件处理
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 手指压下屏幕
            case MotionEvent.ACTION_DOWN:
                touchPoint.set(event.getX(), event.getY());// 记录按下点坐标
                mode = 3;
                recordTouchDown(event);
                return true;
            // 多点触摸
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = spacing(event);// 获取两点之间的距离
                startScale = scale;
                // Zoom mode starts only if the fingers begin more than 50 px apart; otherwise mode
                // keeps its earlier value.
                if (startSpan > 50f) { // 前后两点间距离大于指定数值才作缩放
                    mode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:// 手指在屏幕上滑动
                if (mode == 1 || mode == 3) {// 拖动事件
                    //scrollBy(x, y)中参数的正负号跟View移动的方向是相反的.
                    int offsetX = (int) (downX - event.getX());
                    int offsetY = (int) (downY - event.getY());
                    // 刚按下不久且移动距离较小时不作拖动
                    if (mode == 3 && (offsetX <= 10 || offsetY <= 10) && System.currentTimeMillis() - downTime < 100) {
                        return true;
                    }
                    mode = 1;
                    setPivotCenter(event);
                    scrollContent(offsetX, offsetY);
                } else if (mode == 2) {// 缩放事件
                    float newDist = spacing(event);// 获取两点之间的距离
                    // Scale is relative to the span at the second finger's press. With startSpan
                    // 200, startScale 1 and newDist 300, the gap of 100 exceeds 50, giving 300 /
                    // 200 × 1 = 1.5.
                    if (Math.abs(newDist - startSpan) > 50) { // 相聚大于指定长度开始缩放
                        setPivotBetweenFingers(event);
                        float newScale = newDist / startSpan;//新的缩放比例
                        newScale *= startScale;//当前比例 * newScale = 缩放后的比例newScale
                        applyScale(newScale);
                    }
                }
                // Resets the reference point and time, so the next move measures only from here.
                recordTouchDown(event);
                break;
            // 手指离开屏幕
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:// 多点触摸时其中一个手指离开屏幕
                if (mode == 1) {
                    checkDrag();
                } else if (mode == 2) {
                    // 手指离开之后，缩小过的图片恢复至原本大小
                    if (scale < 1.0F) {
                        // After a pinch that ends below scale 1, the scroll offset is cleared and
                        // the scale reset to 1.
                        mView.scrollBy(-mView.getScrollX(), -mView.getScrollY());
                        applyScale(1.0F);
                    }
                } else if (mode == 3) {
                    // A press released without dragging or zooming clears mode and returns false.
                    mode = 0;
                    return false;
                }
                mode = 0;
                break;
        }
        return false;
    }

}
