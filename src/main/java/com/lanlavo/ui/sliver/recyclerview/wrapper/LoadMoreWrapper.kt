/*
 * getItemViewType maps each position to a type: a data row gets the index of its item type in
 * delegates, headers and footers get TYPE_HEADER or TYPE_FOOTER plus their index, and the empty
 * and load-more rows have fixed types. onCreateViewHolder turns a type back into the stored view
 * or a new row from the item type, and onBindViewHolder fills data rows through ListTypeItem or
 * ListTypeBindingItem and sets the click.
 */
package com.lanlavo.ui.sliver.recyclerview.wrapper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanlavo.ui.sliver.item.ListTypeBindingItem
import com.lanlavo.ui.sliver.item.ListTypeItem
import com.lanlavo.ui.sliver.item.TypeItem
import com.lanlavo.ui.sliver.recyclerview.ViewHolder

/**
 * The sliver list adapter: header views, the data rows (each shown by the first item type whose
 * selector takes it), footer views, and a load-more row at the end that asks the load-more
 * callback for more when it is bound. With no data rows the empty view, if set, is the only row.
 */
open class LoadMoreWrapper(protected val mContext: Context) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Kept by reference, not copied, and setDatas does not notify, so callers notify after
     * changing it.
     */
    private var datas: List<Any> = emptyList()
    /**
     * Order matters: the first item type whose selector accepts an item wins.
     */
    private val delegates = mutableListOf<TypeItem<Any>>()
    private val headers = mutableListOf<View>()
    private val footers = mutableListOf<View>()
    private var emptyView: View? = null
    private var loadMoreView: View? = null
    private var loadMoreCallback: ((LoadMoreStateManager) -> Unit)? = null
    private var itemClick: ((Any, Int, View) -> Unit)? = null

    val headersCount: Int
        get() = headers.size

    fun setDatas(datas: List<Any>) {
        this.datas = datas
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> addItemDelegate(item: TypeItem<T>) {
        delegates.add(item as TypeItem<Any>)
    }

    fun setItemClick(click: (Any, Int, View) -> Unit) {
        itemClick = click
    }

    fun addHeaderView(view: View) {
        headers.add(view)
    }

    fun addFootView(view: View) {
        footers.add(view)
    }

    fun setEmptyView(view: View) {
        emptyView = view
    }

    fun setLoadMoreView(view: View) {
        loadMoreView = view
    }

    fun setLoadMoreView(layoutId: Int) {
        // Inflated with no parent, so the layout root's layout params are not applied.
        loadMoreView = LayoutInflater.from(mContext).inflate(layoutId, null)
    }

    fun setMLoadMoreCallback(callback: (LoadMoreStateManager) -> Unit) {
        loadMoreCallback = callback
    }

    /**
     * Both are needed; with either missing there is no load-more row.
     */
    fun loadMoreEnable(): Boolean = loadMoreView != null && loadMoreCallback != null

    private fun showEmpty(): Boolean = datas.isEmpty() && emptyView != null

    override fun getItemCount(): Int {
        // The empty view also hides headers and footers while datas is empty.
        if (showEmpty()) return 1
        // For example, 1 header, 3 items, 1 footer and load more give 6 rows.
        return headers.size + datas.size + footers.size + if (loadMoreEnable()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        if (showEmpty()) return TYPE_EMPTY
        if (position < headers.size) return TYPE_HEADER + position
        val dataPosition = position - headers.size
        if (dataPosition < datas.size) {
            val data = datas[dataPosition]
            val index = delegates.indexOfFirst { it.selector(data) }
            // Every data item must match some item type, or this throws while the list is laid
            // out.
            if (index < 0) throw IllegalStateException("no item type for " + data)
            return index
        }
        val footerPosition = dataPosition - datas.size
        if (footerPosition < footers.size) return TYPE_FOOTER + footerPosition
        // With the rows above, position 5 gives dataPosition 4 and footerPosition 1, past the one
        // footer, so it is the load-more row.
        return TYPE_LOAD_MORE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Order matters: TYPE_EMPTY and TYPE_LOAD_MORE are above TYPE_FOOTER, so they are tested
        // before the >= checks.
        return when {
            // The !! holds because those types are returned only while the matching view is set.
            viewType == TYPE_EMPTY -> ViewHolder.createViewHolder(emptyView!!)
            viewType == TYPE_LOAD_MORE -> ViewHolder.createViewHolder(loadMoreView!!)
            // Header and footer rows reuse the one stored view, so it is not inflated again.
            viewType >= TYPE_FOOTER -> ViewHolder.createViewHolder(footers[viewType - TYPE_FOOTER])
            viewType >= TYPE_HEADER -> ViewHolder.createViewHolder(headers[viewType - TYPE_HEADER])
            else -> delegates[viewType].viewHolder
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == TYPE_LOAD_MORE) {
            // Binding this row is the trigger, so the callback runs every time the row is bound,
            // e.g. each time it scrolls back into view.
            loadMoreCallback?.invoke(LoadMoreStateManager(this))
            return
        }
        // Headers, footers and the empty view are shown as given, with no data and no click
        // listener.
        if (viewType >= TYPE_HEADER || viewType == TYPE_EMPTY) return
        val dataPosition = position - headers.size
        val data = datas[dataPosition]
        when (val delegate = delegates[viewType]) {
            is ListTypeItem<Any> -> delegate.itemContent?.invoke(data, dataPosition, holder)
            is ListTypeBindingItem<*, *> -> delegate.bind(data, dataPosition, holder)
        }
        // data and dataPosition are captured at bind time, so a click reports the item as it was
        // then.
        holder.itemView.setOnClickListener { view -> itemClick?.invoke(data, dataPosition, view) }
    }

    companion object {
        private const val TYPE_HEADER = 100000
        private const val TYPE_FOOTER = 200000
        private const val TYPE_EMPTY = 300000
        private const val TYPE_LOAD_MORE = 300001
    }
}
