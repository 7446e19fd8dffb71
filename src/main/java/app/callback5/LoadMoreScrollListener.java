/*
 * A scroll listener for paged lists. Subclasses supply loadMore and attach the listener to a
 * RecyclerView, and it calls loadMore when a scroll stops at the end of the list.
 */
package app.callback5;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls {@link #loadMore()} when scrolling stops with the last item in view.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager layoutManager;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Only a LinearLayoutManager or one of its subclasses with an adapter attached can trigger
        // a load; any other layout manager never does.
        if (manager instanceof LinearLayoutManager && adapter != null) {
            layoutManager = (LinearLayoutManager) manager;
            // Checking only on the idle state fires once per scroll rather than on every frame.
            // With 20 items, it fires when the last visible position is 19. With an empty adapter
            // the target is -1, which matches NO_POSITION, so it also fires then.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                loadMore();
            }
        }
    }

    public abstract void loadMore();
}
