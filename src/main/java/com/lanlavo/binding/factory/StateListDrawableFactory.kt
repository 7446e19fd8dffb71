/*
 * Both builders add the state-specific drawable before the empty state set, because a
 * StateListDrawable uses the first set that matches and the empty set matches every state.
 */
package com.lanlavo.binding.factory

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/**
 * Builds state drawables in code.
 */
object StateListDrawableFactory {

    /**
     * Shows checked while the view is checked, else normal.
     */
    @JvmStatic
    fun createCheckDrawable(normal: Drawable, checked: Drawable): StateListDrawable {
        val drawable = StateListDrawable()
        // Swapping these two calls would make the normal drawable win in every state.
        drawable.addState(intArrayOf(android.R.attr.state_checked), checked)
        drawable.addState(intArrayOf(), normal)
        return drawable
    }

    /**
     * Shows selected while the view is selected, else normal.
     */
    @JvmStatic
    fun createSelectDrawable(normal: Drawable, selected: Drawable): StateListDrawable {
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_selected), selected)
        drawable.addState(intArrayOf(), normal)
        return drawable
    }
}
