/*
 * Click listener that forwards a click only when more than 1000 ms have passed since the last
 * forwarded click; dropped clicks do not restart the window.
 */
package ui.view;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private int minIntervalMillis = 1000;
    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if ( (currentTime - lastClickTime) > minIntervalMillis) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }
    public abstract void onDebouncedClick(View v);
}
