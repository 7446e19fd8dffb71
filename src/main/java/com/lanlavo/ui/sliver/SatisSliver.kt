/*
 * Extension functions that set up a RecyclerView through a SatisSliver builder, then adjust its
 * SatisAdapter afterwards. sliver runs the caller's block on a new SatisSliver and copies the
 * builder's layout manager, optional divider and adapter onto the view. The header, footer,
 * empty-view and load-more helpers act only when the view's adapter is a SatisAdapter. If sliver
 * has not installed one first, they silently do nothing.
 */
package com.lanlavo.ui.sliver

import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.recyclerview.widget.RecyclerView
import com.lanlavo.ui.sliver.recyclerview.DividerItemDecoration
import com.lanlavo.ui.sliver.recyclerview.wrapper.LoadMoreStateManager

@MainThread
fun RecyclerView.sliver(block: SatisSliver.() -> Unit): SatisSliver {
    val satisSliver = SatisSliver(this).apply(block)
    // A null layout manager leaves the view's current manager in place.
    satisSliver.layoutManager?.apply { layoutManager = this }
    // The divider lambda configures a fresh decoration, which is then added to the view. With no
    // divider, no decoration is added.
    satisSliver.divider?.let { divider ->
        DividerItemDecoration(this@sliver).apply {
            divider(this)
            this@sliver.addItemDecoration(this)
        }
    }
    // The adapter is attached last, after the layout manager and decoration are in place.
    adapter = satisSliver.adapter
    return satisSliver
}

@UiThread
fun RecyclerView.divider(divider: DividerItemDecoration.() -> Unit){
    DividerItemDecoration(this).apply {
        divider(this)
        this@divider.addItemDecoration(this)
    }
}

@UiThread
fun RecyclerView.footView(view: View, insertAnimate: Boolean = false) {
    if (adapter is SatisAdapter) {
        (adapter as SatisAdapter).addFootView(view)
        if (insertAnimate) {
            // When load-more is enabled, its row follows the footers, so the new footer is second
            // to last. For example, with itemCount 10 the inserted position is 8, otherwise 9.
            val position = if ((adapter as SatisAdapter).loadMoreEnable())  (adapter as SatisAdapter).itemCount - 2 else (adapter as SatisAdapter).itemCount - 1
            (adapter as SatisAdapter).notifyItemInserted(position)
        } else {
            (adapter as SatisAdapter).notifyDataSetChanged()
        }
    }
}

@UiThread
fun RecyclerView.headerView(view: View, insertAnimate: Boolean = false) {
    if (adapter is SatisAdapter) {
        (adapter as SatisAdapter).addHeaderView(view)
        // Headers come first, so after adding one the position just before headersCount is reported
        // as inserted.
        if (insertAnimate) {
            (adapter as SatisAdapter).notifyItemInserted((adapter as SatisAdapter).headersCount - 1)
        } else {
            (adapter as SatisAdapter).notifyDataSetChanged()
        }
    }
}

@UiThread
fun RecyclerView.empty(view: View) {
    if (adapter is SatisAdapter) (adapter as SatisAdapter).setEmptyView(view)
}

@UiThread
fun RecyclerView.loadMore(view: View, loadMoreCallback: (LoadMoreStateManager) -> Unit) {
    if (adapter is SatisAdapter) {
        (adapter as SatisAdapter).setLoadMoreView(view)
        (adapter as SatisAdapter).setMLoadMoreCallback(loadMoreCallback)
    }
}

@UiThread
fun RecyclerView.loadMore(@LayoutRes layoutId: Int, loadMoreCallback: (LoadMoreStateManager) -> Unit) {
    if (adapter is SatisAdapter) {
        (adapter as SatisAdapter).setLoadMoreView(layoutId)
        (adapter as SatisAdapter).setMLoadMoreCallback(loadMoreCallback)
    }
}
