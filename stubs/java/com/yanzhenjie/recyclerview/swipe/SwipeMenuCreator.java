// Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): SwipeMenuCreator, asked
// for the left and right menu items of each new row of a given view type.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
