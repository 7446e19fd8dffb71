/*
 * A PagerSnapHelper is attached to or detached from the list as snapping is toggled, while a
 * separate scroll listener stays on the list the whole time. When scrolling goes idle, the
 * listener finds the snapped view and calls the page listener only if its position differs from
 * currentPosition. setCurrentPosition also updates that field, so a move by code to a known page
 * is not reported back.
 */
package snap;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list to one page at a time and reports the page it settles on. Snapping can
 * be switched off (while the list is scrolled by code) and is switched on again by setting the
 * current position.
 */
public class PreviewSnapHelper {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private RecyclerView recyclerView;
    /**
     * Starts on, so attachTo installs snapping at once unless it was turned off beforehand.
     */
    private boolean snapEnabled = true;
    /**
     * The page last reported or set; it starts at 0, so first settling on page 0 reports nothing.
     */
    private int currentPosition;
    private OnPageSelectedListener listener;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            // Only the idle state matters; drags and flings still in progress are ignored.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || rv.getLayoutManager() == null) {
                return;
            }
            android.view.View snapView = snapHelper.findSnapView(rv.getLayoutManager());
            if (snapView == null) {
                return;
            }
            int position = rv.getLayoutManager().getPosition(snapView);
            // Example: after setCurrentPosition(2), settling on 2 stays silent, while settling on
            // 3 updates the field and reports 3.
            if (position != currentPosition) {
                currentPosition = position;
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        }
    };

    public void attachTo(RecyclerView recyclerView) {
        // Attaching to the same list twice does nothing, which avoids adding a second scroll
        // listener.
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            // The scroll listener moves from the old list to the new one.
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        snapHelper.attachToRecyclerView(snapEnabled ? recyclerView : null);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setSnapEnabled(boolean snapEnabled) {
        this.snapEnabled = snapEnabled;
        if (recyclerView != null) {
            // Passing null detaches the pager helper, so the list scrolls freely until snapping is
            // switched on again.
            snapHelper.attachToRecyclerView(snapEnabled ? recyclerView : null);
        }
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        // Setting the position always switches snapping back on, which ends a scroll driven by
        // code.
        setSnapEnabled(true);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
}
