/*
 * Two flags bend the normal touch handling, and both are off by default, which leaves a plain
 * HorizontalScrollView. With interception on, the view claims every gesture before its children
 * act on it. With the scroll limit on, its own touch handling consumes events without scrolling.
 */
package cn.lanlavo.international.widget.intercept;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that can be told to take every touch from its children
 * (setInterceptTouchEvent) and to stop scrolling (setLimitScroll).
 */
public class InterceptHorizontalScrollView extends HorizontalScrollView {

    private boolean interceptTouchEvent;
    private boolean limitScroll;

    public InterceptHorizontalScrollView(Context context) {
        super(context);
    }

    public InterceptHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    public void setLimitScroll(boolean limitScroll) {
        this.limitScroll = limitScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchEvent) {
            // Intercepting hands the rest of the gesture to this view's onTouchEvent, and the
            // children get ACTION_CANCEL.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (limitScroll) {
            // Consumed without calling super, so nothing scrolls and the events are not passed on
            // to a parent.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
