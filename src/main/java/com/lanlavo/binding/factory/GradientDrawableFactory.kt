/*
 * Three overloads each return a new GradientDrawable: a plain filled rectangle, a shape with a
 * stroke and one radius, and a shape with a stroke and corner radii.
 */
package com.lanlavo.binding.factory

import android.graphics.drawable.GradientDrawable

/**
 * Builds rounded rectangle drawables in code; radius and stroke width are in pixels.
 */
object GradientDrawableFactory {

    @JvmStatic
    fun createDrawable(solidColor: Int, radius: Float): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(solidColor)
        drawable.cornerRadius = radius
        return drawable
    }

    /**
     * The shape (GradientDrawable.RECTANGLE is 0) filled with solidColor and outlined with
     * strokeColor.
     */
    @JvmStatic
    fun createDrawable(shape: Int, solidColor: Int, strokeWidth: Float, strokeColor: Int, radius: Float): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = shape
        drawable.setColor(solidColor)
        // The pixel width is truncated to an int, so 1.5f gives a stroke 1 pixel wide.
        drawable.setStroke(strokeWidth.toInt(), strokeColor)
        drawable.cornerRadius = radius
        return drawable
    }

    /**
     * As above with the corner radii given as an array (one value rounds all corners alike).
     */
    @JvmStatic
    fun createDrawable(shape: Int, solidColor: Int, strokeWidth: Float, strokeColor: Int, radii: FloatArray): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = shape
        drawable.setColor(solidColor)
        drawable.setStroke(strokeWidth.toInt(), strokeColor)
        // Any other length goes to cornerRadii, which reads eight values as x and y pairs for
        // top-left, top-right, bottom-right and bottom-left.
        if (radii.size == 1) drawable.cornerRadius = radii[0] else drawable.cornerRadii = radii
        return drawable
    }
}
