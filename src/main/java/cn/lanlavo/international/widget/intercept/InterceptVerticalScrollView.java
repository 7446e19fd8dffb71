/*
 * Behaves as a plain ScrollView by default. Turning interception off stops it taking a gesture
 * away from a child, so it then scrolls only from touches that no child handles.
 */
package cn.lanlavo.international.widget.intercept;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that can be told to leave touches to its children instead of scrolling
 * (setInterceptTouchEvent(false)).
 */
public class InterceptVerticalScrollView extends ScrollView {

    private boolean interceptTouchEvent = true;

    public InterceptVerticalScrollView(Context context) {
        super(context);
    }

    public InterceptVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptVerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!interceptTouchEvent) {
            // Never intercepting means a child that took the press keeps the whole gesture, even a
            // vertical drag that would otherwise start a scroll.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
