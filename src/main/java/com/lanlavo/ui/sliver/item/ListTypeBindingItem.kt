/*
 * Finds the binding class K in its own generic superclass and calls K's static
 * inflate(LayoutInflater, ViewGroup, boolean) through reflection to make each row. bind casts the
 * holder's binding to K and passes it, with the item and its position, to itemContent.
 */
package com.lanlavo.ui.sliver.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.lanlavo.ui.sliver.recyclerview.ViewHolder
import java.lang.reflect.ParameterizedType

/**
 * An item type whose rows are data-binding layouts. It is used as an anonymous subclass
 * (object : ListTypeBindingItem<Model, XxxBinding>(...) {}), which keeps the binding class K, so
 * each row is inflated through K.inflate. A null selector takes every item.
 */
abstract class ListTypeBindingItem<T, K : ViewDataBinding>(
    private val recyclerView: RecyclerView,
    typeSelector: ((T) -> Boolean)?
) : TypeItem<T> {

    override var selector: (T) -> Boolean = typeSelector ?: { true }

    private var itemContent: ((T, Int, K) -> Unit)? = null

    fun setItemContent(content: ((T, Int, K) -> Unit)?) {
        itemContent = content
    }

    override var viewHolder: ViewHolder
        get() {
            // Index 1 is K, the second type argument; if the runtime class does not directly
            // extend a parameterised ListTypeBindingItem, genericSuperclass is no
            // ParameterizedType and this cast throws.
            val type = javaClass.genericSuperclass as ParameterizedType
            val bindingClass = type.actualTypeArguments[1] as Class<*>
            val inflate = bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java,
                Boolean::class.javaPrimitiveType)
            // The receiver is null because inflate is static; false leaves attaching to the
            // RecyclerView.
            val binding = inflate.invoke(null, LayoutInflater.from(recyclerView.context), recyclerView, false) as ViewDataBinding
            // Every read inflates a new row; assigning to viewHolder has no effect.
            return ViewHolder.createViewHolder(binding.root)
        }
        set(value) = Unit

    @Suppress("UNCHECKED_CAST")
    fun bind(data: Any, position: Int, holder: ViewHolder) {
        // Holders without a binding are skipped.
        val binding = holder.binding as K? ?: return
        itemContent?.invoke(data as T, position, binding)
    }
}
