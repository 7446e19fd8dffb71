/*
 * Contract for an item type: a predicate choosing matching data, plus its ViewHolder.
 */
package com.lanlavo.ui.sliver.item

import com.lanlavo.ui.sliver.recyclerview.ViewHolder

interface TypeItem<T> {

    var viewHolder: ViewHolder

    var selector: (T) -> Boolean

}
