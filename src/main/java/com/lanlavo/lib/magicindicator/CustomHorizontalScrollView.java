/*
 * Horizontal scroller that gives up a touch gesture when the finger travels more vertically than
 * horizontally, so an enclosing scroller can take it. The down event records the start point, and
 * each move compares its total distances from that point.
 */
package com.lanlavo.lib.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    /**
     * Start point of the current gesture, in this view's coordinates, set on ACTION_DOWN.
     */
    float downX, downY;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        float currentY = ev.getY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = currentX;
                downY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the down point, not from the previous move. For
                // example, 5px across and 20px down gives 20 > 15, so the gesture is released;
                // 10px across and 18px down stays here.
                float distanceX = Math.abs(currentX - downX);
                float distanceY = Math.abs(currentY - downY);
                // mostly vertical movement: let the parents handle it
                if (distanceY > distanceX + 10){
                    if (getParent() != null){
                        // This re-enables interception for the parent and grandparent, undoing any
                        // earlier disallow, so they can claim the vertical drag.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        if (getParent().getParent() != null){
                            getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return false;
                }
                break;
            default:
                break;
        }
        // Down events, mostly horizontal moves and all other actions keep the normal
        // horizontal-scroll interception.
        return super.onInterceptTouchEvent(ev);
    }
}
