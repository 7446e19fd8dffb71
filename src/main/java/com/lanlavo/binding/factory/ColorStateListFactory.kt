/*
 * Builds a two-state ColorStateList in code; the selected state comes first because the first
 * matching state set wins, and the empty set matches every state.
 */
package com.lanlavo.binding.factory

import android.content.res.ColorStateList

/**
 * Builds text colour lists in code.
 */
object ColorStateListFactory {

    /**
     * selected while the view is selected, else normal.
     */
    @JvmStatic
    fun makeSelectColorSate(normal: Int, selected: Int): ColorStateList {
        return ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(selected, normal)
        )
    }
}
