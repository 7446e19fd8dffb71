/*
 * getItemOffsets leaves dividerHeight pixels below items by adapter position, and onDraw paints a
 * bar of that height below children, spanning the list's width inside its horizontal padding.
 */
package com.lanlavo.ui.sliver.recyclerview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of dividerHeight pixels in dividerColor under every row but the last.
 */
class DividerItemDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {

    var dividerHeight: Int = 1

    /**
     * toInt keeps the ARGB bits of a literal too large for Int.
     */
    var dividerColor: Int = 0xFFEEEEEE.toInt()

    private val paint = Paint()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // For example, with 5 items positions 0 to 3 get dividerHeight and position 4 gets 0; with
        // no adapter the count is 0.
        outRect.set(0, 0, 0, if (position < count - 1) dividerHeight else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        paint.color = dividerColor
        // Walks the children on screen in child order and skips the last one.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(),
                top + dividerHeight, paint)
        }
    }
}
