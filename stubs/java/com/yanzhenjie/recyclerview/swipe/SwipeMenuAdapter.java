// Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): SwipeMenuAdapter, a
// RecyclerView adapter whose rows get the swipe menus of the SwipeMenuRecyclerView showing them.
// A subclass makes the row's content view and its view holder; the holder gets the content wrapped
// with its menus (or the bare content when the row has no menu).
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView) {
            SwipeMenuCreator creator = ((SwipeMenuRecyclerView) parent).getSwipeMenuCreator();
            if (creator != null) {
                SwipeMenu left = new SwipeMenu();
                SwipeMenu right = new SwipeMenu();
                creator.onCreateMenu(left, right, viewType);
                if (left.hasMenuItems() || right.hasMenuItems()) {
                    contentView = new SwipeMenuLayout(parent.getContext(), contentView, left, right);
                }
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }
}
