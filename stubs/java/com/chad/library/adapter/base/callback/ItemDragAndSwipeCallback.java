// Stand-in for BaseRecyclerViewAdapterHelper v2 (com.chad.library): ItemDragAndSwipeCallback, the
// ItemTouchHelper.Callback that drags the data rows of a BaseItemDraggableAdapter on a long press
// (in any direction, for lists and grids) and reports start, moves and drop to the adapter.
package com.chad.library.adapter.base.callback;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {

    private final BaseItemDraggableAdapter mAdapter;
    private RecyclerView.ViewHolder dragging;

    public ItemDragAndSwipeCallback(BaseItemDraggableAdapter adapter) {
        mAdapter = adapter;
    }

    private static boolean isDataRow(RecyclerView.ViewHolder viewHolder) {
        int type = viewHolder.getItemViewType();
        return type != BaseQuickAdapter.HEADER_VIEW && type != BaseQuickAdapter.LOADING_VIEW
                && type != BaseQuickAdapter.FOOTER_VIEW && type != BaseQuickAdapter.EMPTY_VIEW;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mAdapter.isItemDraggable();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!isDataRow(viewHolder)) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null && isDataRow(viewHolder)) {
            dragging = viewHolder;
            mAdapter.onItemDragStart(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return source.getItemViewType() == target.getItemViewType();
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPos,
                        RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
        mAdapter.onItemDragMoving(source, target);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (dragging == viewHolder) {
            dragging = null;
            mAdapter.onItemDragEnd(viewHolder);
        }
    }
}
