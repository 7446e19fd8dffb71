// Stand-in for BaseRecyclerViewAdapterHelper v2 (com.chad.library): SimpleClickListener, an item
// touch listener added to a RecyclerView that turns taps and long presses on the rows of a
// BaseQuickAdapter into item and child (views registered with addOnClickListener /
// addOnLongClickListener) click callbacks, with data positions.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Set;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv || gestureDetector == null) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new Gestures());
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            dispatch(e, false);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            dispatch(e, true);
        }
    }

    private void dispatch(MotionEvent e, boolean longPress) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        int type = holder.getItemViewType();
        if (type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.FOOTER_VIEW
                || type == BaseQuickAdapter.LOADING_VIEW || type == BaseQuickAdapter.EMPTY_VIEW) {
            return;
        }
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        if (position < 0) {
            return;
        }
        if (holder instanceof BaseViewHolder) {
            View target = findChildUnder((BaseViewHolder) holder, e,
                    longPress ? longClickIds((BaseViewHolder) holder) : clickIds((BaseViewHolder) holder));
            if (target != null) {
                if (longPress) {
                    onItemChildLongClick(adapter, target, position);
                } else {
                    onItemChildClick(adapter, target, position);
                }
                return;
            }
        }
        if (longPress) {
            onItemLongClick(adapter, child, position);
        } else {
            onItemClick(adapter, child, position);
        }
    }

    private static Set<Integer> clickIds(BaseViewHolder holder) {
        return holder.getChildClickViewIds();
    }

    private static Set<Integer> longClickIds(BaseViewHolder holder) {
        return holder.getChildLongClickViewIds();
    }

    private static View findChildUnder(BaseViewHolder holder, MotionEvent e, Set<Integer> ids) {
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();
        for (Integer id : ids) {
            View view = holder.getView(id);
            if (view == null || !view.isShown()) {
                continue;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (rect.contains(x, y)) {
                return view;
            }
        }
        return null;
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
}
