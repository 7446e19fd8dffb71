// Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): SwipeMenu, the items
// shown on one side of a row when it is swiped.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    boolean hasMenuItems() {
        return !items.isEmpty();
    }
}
