/*
 * Registered as a global layout listener, it compares the window's visible frame with the root
 * view height on every layout pass. It reports only changes, keeping the last state in
 * keyboardVisible.
 */
package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

/**
 * Layout listener that tells when the soft keyboard opens or closes over the watched view's
 * window: the keyboard counts as open when it covers more than 15% of the screen height.
 */
public abstract class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private boolean keyboardVisible;

    public KeyboardListener(View view) {
        this.view = view;
    }

    public KeyboardListener(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    /**
     * keyboardInfo is null when the keyboard has closed.
     */
    public abstract void onKeyboardVisibilityChanged(boolean isVisible, @Nullable KeyboardInfo keyboardInfo);

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int screenHeight = view.getRootView().getHeight();
        // Keyboard height is the strip below the visible frame: a root 2000px tall with visible
        // bottom 1200 gives 800, above the 300px threshold, so the keyboard counts as shown.
        int keyboardHeight = screenHeight - visible.bottom;
        boolean shown = keyboardHeight > screenHeight * 0.15f;
        // Repeated layouts in the same state fire nothing; since keyboardVisible starts false, the
        // first report comes when the keyboard first opens.
        if (shown != keyboardVisible) {
            keyboardVisible = shown;
            onKeyboardVisibilityChanged(shown, shown ? new KeyboardInfo(keyboardHeight) : null);
        }
    }

    /**
     * The open keyboard's height in pixels.
     */
    public static class KeyboardInfo {
        public final int height;

        public KeyboardInfo(int height) {
            this.height = height;
        }
    }
}
