/*
 * Decides whether a view is hit by the stored MotionEvent, handing both decisions wholly to a
 * delegate filter when one is set.
 */
package view.touch;

import android.view.MotionEvent;
import android.view.View;

import filter.ViewFilter;
import gesture.TouchUtils;

public class TouchFilter implements ViewFilter {
    protected MotionEvent event;
    protected ViewFilter delegate;
    protected boolean inverted;

    @Override
    public boolean accept(View view) {
        if(delegate != null) {
            return delegate.accept(view);
        }

        // When inverted, accept means not outside bounds rather than inside; reject ignores this
        // flag.
        if(inverted) {
            return !TouchUtils.isOutsideBounds(view, event);
        }

        return TouchUtils.isInside(view, event);
    }

    @Override
    public boolean reject(View view) {
        if(delegate != null) {
            return delegate.reject(view);
        }

        return TouchUtils.isOutside(view, event);
    }

    /**
     * Package-private, so only this package sets the event and the delegate.
     */
    void setEvent(MotionEvent event) {
        this.event = event;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    void setDelegate(ViewFilter delegate) {
        this.delegate = delegate;
    }
}
