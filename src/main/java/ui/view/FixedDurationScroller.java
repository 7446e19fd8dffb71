/*
 * Scroller whose every scroll runs for the duration given at construction: both startScroll
 * overloads pass the stored duration, so a caller's own duration argument is ignored.
 */
package ui.view;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
    private int duration;

    public FixedDurationScroller(Context context, int duration) {
        super(context);
        this.duration = duration;
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy,duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy,this.duration);
    }
}
