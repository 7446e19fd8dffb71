/*
 * A LinearLayout whose touch handling can be switched off with setInterceptTouch: while the flag
 * is set it claims every event before its children see it and consumes it itself, skipping the
 * default handling, so the whole subtree ignores touches.
 */
package cn.lanlavo.international.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class ControlTouchLinearLayout extends LinearLayout {

    private boolean interceptTouch=false;
    public ControlTouchLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlTouchLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(interceptTouch){
            // Returning true here sends the rest of the gesture to this layout's onTouchEvent
            // instead of the child.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(interceptTouch){
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }
}
