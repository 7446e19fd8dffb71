package accessibility;

import android.annotation.SuppressLint;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.ReplaceWith;

/**
 * Helper for accessing features in {@link AccessibilityEvent}.
 */
public final class AccessibilityEventCompat {

    /**
     * Gets the bit mask of change types signaled by the event.
     */
    @Deprecated
    @ReplaceWith(expression = "event.getContentChangeTypes()")
    @SuppressLint("WrongConstant")
    public static int getContentChangeTypes(@NonNull AccessibilityEvent event) {
        // The WrongConstant warning is suppressed because the plain int is returned as the
        // change-type mask unchanged.
        return event.getContentChangeTypes();
    }

    /**
     * Sets the bit mask of change types signaled by a
     * {@link AccessibilityEvent#TYPE_WINDOW_CONTENT_CHANGED} event.
     *
     * @param changeTypes The change type bit mask.
     * @see #getContentChangeTypes(AccessibilityEvent)
     */
    @Deprecated
    @ReplaceWith(expression = "event.setContentChangeTypes(changeTypes)")
    public static void setContentChangeTypes(@NonNull AccessibilityEvent event, int changeTypes) {
        // This is only meaningful on a TYPE_WINDOW_CONTENT_CHANGED event, and the mask is passed
        // through unchanged.
        event.setContentChangeTypes(changeTypes);
    }

}
