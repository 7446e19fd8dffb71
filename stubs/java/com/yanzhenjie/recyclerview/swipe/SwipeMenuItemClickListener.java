// Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): SwipeMenuItemClickListener,
// told which menu item of which row was tapped. direction is SwipeMenuRecyclerView.LEFT_DIRECTION or
// RIGHT_DIRECTION.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
