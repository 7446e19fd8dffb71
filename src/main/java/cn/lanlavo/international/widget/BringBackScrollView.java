/*
 * A scroll view whose single child can be dragged past the top or bottom edge at a third of the
 * finger's movement and springs back on release. onTouchEvent feeds every event to
 * handleTouchEvent before normal scrolling. originalBounds holds the child's resting position from
 * the first move at an edge until resetPosition restores it. onContentOffsetChanged is a hook that
 * receives each new top.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import cn.lanlavo.international.utils.AppUtils;

public class BringBackScrollView extends ObservableScrollView {

    //ScrollView中的唯一子控件——整个View的布局
    private View contentView;
    // 手指按压位置
    private float touchY;
    // 用于记录正常的布局位置
    private Rect originalBounds = new Rect();


    public BringBackScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 手指抬起时执行回归动画
     */
    public void resetPosition() {
        // 开启移动动画
        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalBounds.top);
        // The animation starts from the pulled top, read before the child is laid back, so the
        // return is drawn as a 200 ms slide instead of a snap.
        anim.setDuration(200);
        contentView.startAnimation(anim);
        // 设置回到正常的布局位置
        contentView.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
        // After 30 ms the hook receives 0, unless the context is no longer alive.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!AppUtils.isContextAlive(getContext())) return;

                onContentOffsetChanged(0);
            }
        },30);
        // Emptying the bounds ends the pull, so the next drag at an edge records a fresh resting
        // position.
        originalBounds.setEmpty();
    }




    public void handleTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的Y轴上的位置
                touchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float preY = touchY;
                float nowY = ev.getY();
                // Dragging the finger 10 px down gives (int)(-10) / 3 = -3, so the child moves 3
                // px down.
                int deltaY = (int) (preY - nowY) /3;
                // 滚动
                touchY = nowY;
                if (isAtScrollEdge()) {
                    // The first move at an edge only records the resting bounds; the child starts
                    // moving with the next event.
                    if(originalBounds.isEmpty()) {
                        originalBounds.set(contentView.getLeft(),contentView.getTop(),contentView.getRight(),contentView.getBottom());
                        break;
                    }

                    int top = contentView.getTop() - deltaY;
                    contentView.layout(contentView.getLeft(), top, contentView.getRight(), contentView.getBottom() - deltaY);
                    onContentOffsetChanged(top);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 被拉动过才回弹
                if (isPulled()) {
                   resetPosition();
                }
                break;
            default:
                break;
        }

    }

    protected void onContentOffsetChanged(int top) {
    }



    public boolean isPulled() {
        return !originalBounds.isEmpty()  ;
    }


    /**
     * 判断是否回滚到底部或顶部
     */
    public boolean isAtScrollEdge() {
        boolean result = false;
        // The bottom edge is the largest scroll offset, the child's height minus the view's
        // height, and a scroll of 0 is the top.
        int edge = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (scrollY == 0 || scrollY == edge) {
            result = true;
        }
        return result;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without a child, contentView stays null and onTouchEvent skips the pull handling.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }


    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.contentView == null) return super.onTouchEvent(ev);
        handleTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void setScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {
    }

    public interface ScrollChangedCallback{

    }
}
