/*
 * Binds a list to a RecyclerView with one item layout, setting each row's binding variable whose
 * name arrives as a string. The variable id is looked up on every bind by reflection on the app's
 * BR class.
 */
package com.lanlavo.ui.sliver.binding

import androidx.recyclerview.widget.RecyclerView
import com.lanlavo.ui.sliver.sliver

object BindingAdapter {
    @JvmStatic
    fun recyclerView(view: RecyclerView, items: List<Any>, layoutId: Int, bindingBR: String) {
        view.sliver {
            setDatas(items)
            item { 
                this.layoutId = layoutId
                this.itemContent = { data, position, holder ->
                    try {
                        // Resolve the binding variable id from the app's generated BR class by name
                        var pkgBR = view.context.packageName + ".BR"
                        val field = Class.forName(pkgBR).getDeclaredField(bindingBR)
                        field.isAccessible = true
                        // A missing class or field, a non-Int value or a null binding throws here.
                        // The catch only prints the trace, so that row's variable stays unset.
                        holder.binding!!.setVariable(field.get(null) as Int, data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } }
        }
    }
}
