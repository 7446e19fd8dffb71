/*
 * Subclasses put their handler in onSingleClick, and onClick lets it run only when enough elapsed
 * time has passed since the last click it let through.
 */
package click;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes on one click of a quick series: a click that follows the last one
 * passed on by less than MIN_INTERVAL ms is dropped.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click has passed yet. For example, with the last click passed at 1000 ms,
        // a click at 1400 is dropped and one at 1500 passes.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
