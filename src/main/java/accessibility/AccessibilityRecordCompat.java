package accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.ReplaceWith;

/**
 * Helper for accessing {@link AccessibilityRecord}.
 */
public class AccessibilityRecordCompat {

    /**
     * Sets the maximum scroll position for a horizontally scrollable view.
     *
     * @param maxScrollX The maximum scroll position for a horizontally scrollable
     *                   view
     */
    @Deprecated
    @ReplaceWith(expression = "record.setMaxScrollX(maxScrollX)")
    public static void setMaxScrollX(@NonNull AccessibilityRecord record, int maxScrollX) {
        // This is a direct pass-through to the platform setter with no range check, so callers
        // that still use it can move to the ReplaceWith form.
        record.setMaxScrollX(maxScrollX);
    }

    /**
     * Sets the maximum scroll position for a vertically scrollable view.
     *
     * @param maxScrollY The maximum scroll position for a vertically scrollable
     *                   view.
     */
    @Deprecated
    @ReplaceWith(expression = "record.setMaxScrollY(maxScrollY)")
    public static void setMaxScrollY(@NonNull AccessibilityRecord record, int maxScrollY) {
        record.setMaxScrollY(maxScrollY);
    }

    /**
     * Sets the source to be a virtual descendant of the given <code>root</code>.
     *
     * @param root                The root of the virtual subtree.
     * @param virtualDescendantId The id of the virtual descendant.
     */
    @Deprecated
    @ReplaceWith(expression = "record.setSource(root, virtualDescendantId)")
    public static void setSource(@NonNull AccessibilityRecord record, @Nullable View root,
            int virtualDescendantId) {
        // A null root is passed straight through, and the record then handles the source as its
        // platform setter defines.
        record.setSource(root, virtualDescendantId);
    }
}
