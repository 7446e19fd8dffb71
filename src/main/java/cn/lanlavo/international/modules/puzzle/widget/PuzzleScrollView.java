/*
 * A ScrollView whose touch handling can be switched off with setInterceptTouchEvent(true). It then
 * takes every touch event from its children and consumes it without scrolling; with false it
 * behaves as a plain ScrollView.
 */
package cn.lanlavo.international.modules.puzzle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PuzzleScrollView extends ScrollView {

    private boolean interceptTouch = false;

    public PuzzleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Intercepting routes the gesture to onTouchEvent, which swallows it, so child views get
        // none of it.
        if (interceptTouch) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (interceptTouch) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setInterceptTouchEvent(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    public PuzzleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
