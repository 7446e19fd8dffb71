/*
 * Item-type description: typeSelector matches data, itemContent fills a ViewHolder.
 */
package com.lanlavo.ui.sliver

import com.lanlavo.ui.sliver.recyclerview.ViewHolder

class LayoutItemBox<T> {
    /**
     * 与数据类型匹配器
     */
    var typeSelector: ((T) -> Boolean)? = null

    /**
     * Reading this throws IllegalArgumentException until a positive id is set.
     */
    var layoutId: Int = 0
        get() {
            if (field <= 0) {
                throw IllegalArgumentException("请设置 layoutId ")
            }
            return field
        }

    var itemContent:((T,Int, ViewHolder) -> Unit)? = null
}
