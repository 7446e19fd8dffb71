/*
 * Collects a list's setup and hands it straight to a SatisAdapter built on the RecyclerView's
 * context: data, click handler and item types reach the adapter as each method is called.
 * layoutManager and divider are only stored; nothing in this class applies them to the
 * RecyclerView.
 */
package com.lanlavo.ui.sliver

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlavo.ui.sliver.item.ListTypeItem
import com.lanlavo.ui.sliver.recyclerview.DividerItemDecoration

/**
 * What a RecyclerView.sliver { } block sets up: the data, the item types (adapter.addItemDelegate),
 * the item click, and optionally a layout manager and a divider. A vertical list is the default.
 */
class SatisSliver(val recyclerView: RecyclerView) {

    val adapter: SatisAdapter = SatisAdapter(recyclerView.context)

    /**
     * A LinearLayoutManager is made only when the RecyclerView has none yet; otherwise this starts
     * null.
     */
    var layoutManager: RecyclerView.LayoutManager? =
        if (recyclerView.layoutManager == null) LinearLayoutManager(recyclerView.context) else null

    var divider: (DividerItemDecoration.() -> Unit)? = null

    /**
     * The adapter keeps this very list, so later changes to it show after a notify.
     */
    fun setDatas(datas: List<Any>) {
        adapter.setDatas(datas)
    }

    /**
     * Called with the item, its position in the data and the row view.
     */
    fun setItemClick(click: (Any, Int, View) -> Unit) {
        adapter.setItemClick(click)
    }

    /**
     * Adds an item type from a layout id; without a typeSelector it takes every item.
     */
    fun item(block: LayoutItemBox<Any>.() -> Unit) {
        val box = LayoutItemBox<Any>().apply(block)
        // Each call adds one more item type; the box's itemContent is copied onto the new
        // ListTypeItem.
        adapter.addItemDelegate(ListTypeItem(box.layoutId, box.typeSelector ?: { true }).apply { itemContent = box.itemContent })
    }
}
