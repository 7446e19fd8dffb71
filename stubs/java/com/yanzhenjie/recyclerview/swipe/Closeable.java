// Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): Closeable, the open
// swipe menu handed to a SwipeMenuItemClickListener so it can close the menu.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    /** Slides the row back over its open menu. */
    void smoothCloseMenu();
}
