/*
 * Decides on each layout change of the watched view whether the soft keyboard is up. It compares
 * the decor view's height with the bottom of the window's visible frame, and calls
 * keyboardStatusChanged only when the answer differs from the one reported last.
 */
package app.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Watches layout changes of a view in an activity and reports when the soft keyboard shows or
 * hides: the keyboard counts as shown while the visible part of the window is shorter than the
 * window's root view by more than a quarter of it.
 */
public abstract class KeyboardLayoutListener implements View.OnLayoutChangeListener {

    private final Activity activity;
    /**
     * Null until the first layout change, so the first measurement is always reported, whichever
     * way it goes.
     */
    private Boolean lastVisible;

    public KeyboardLayoutListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int rootHeight = root.getHeight();
        // For example, a root 2000 high whose visible frame ends at 1400 gives 600, which is more
        // than 500, so the keyboard counts as shown. A root not yet measured (height 0) counts as
        // hidden.
        boolean keyboardVisible = rootHeight > 0 && rootHeight - visible.bottom > rootHeight / 4;
        if (lastVisible == null || lastVisible != keyboardVisible) {
            lastVisible = keyboardVisible;
            keyboardStatusChanged(keyboardVisible);
        }
    }

    public abstract void keyboardStatusChanged(boolean visible);
}
