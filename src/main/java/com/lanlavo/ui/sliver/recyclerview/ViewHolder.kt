/*
 * A RecyclerView holder whose binding is resolved once, on first read: a binding already attached
 * to the row is reused, otherwise DataBindingUtil.bind tries to create one.
 */
package com.lanlavo.ui.sliver.recyclerview

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表行的 holder；行布局是 data binding 布局时 binding 为其绑定对象，否则为 null
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val binding: ViewDataBinding? by lazy {
        try {
            DataBindingUtil.getBinding<ViewDataBinding>(itemView) ?: DataBindingUtil.bind<ViewDataBinding>(itemView)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    companion object {
        @JvmStatic
        fun createViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)
    }
}
