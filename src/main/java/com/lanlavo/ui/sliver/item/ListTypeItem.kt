/*
 * Pairs a type predicate with a ViewHolder factory that either inflates a layout resource from the
 * application context or wraps one supplied view.
 */
package com.lanlavo.ui.sliver.item

import android.view.LayoutInflater
import android.view.View
import com.lanlavo.framework.AppContext
import com.lanlavo.ui.sliver.recyclerview.ViewHolder

class ListTypeItem<T> : TypeItem<T> {

    override var selector: (T) -> Boolean

    private val viewHolderCreateBlock: () -> ViewHolder
    var itemContent: ((T, Int, ViewHolder) -> Unit)? = null

    constructor(itemLayoutId: Int, typeSelector: (T) -> Boolean) {
        // Inflating with a null parent drops the layout root's layout_ attributes.
        viewHolderCreateBlock = {
            val view = LayoutInflater.from(AppContext.application).inflate(itemLayoutId, null)
            ViewHolder.createViewHolder(view)
        }
        selector = typeSelector
    }

    constructor(itemView: View, typeSelector: (T) -> Boolean) {
        // Each call wraps this same view instance, unlike the inflating constructor.
        this.viewHolderCreateBlock = { ViewHolder.createViewHolder(itemView) }
        selector = typeSelector
    }

    // Every read builds a fresh holder; assigned values are ignored.
    override var viewHolder: ViewHolder
        get() = viewHolderCreateBlock()
        set(value) = Unit
}
