/*
 * A LinearSnapHelper whose snapping can be switched off: while atEdge is true, it reports a zero
 * distance, so the list stays where it stopped.
 */
package widget.carousel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public class SnapOffsetCalculator extends LinearSnapHelper {
    public boolean atEdge = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        return atEdge ? new int[]{0, 0} : super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }
}
