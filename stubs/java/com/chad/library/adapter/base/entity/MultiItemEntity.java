// Stand-in for BaseRecyclerViewAdapterHelper v2 (com.chad.library): MultiItemEntity, an item that
// names its own row type for BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
