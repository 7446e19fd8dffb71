/*
 * Converts dp to pixels by the application's display density plus 0.5, for example 10 dp at
 * density 2.0 gives 20.5.
 */
package com.lanlavo.framework.utils

import com.lanlavo.framework.AppContext

object SizeUtil {

    fun dp2px(dpValue: Float): Float {
        val scale = AppContext.application.resources.displayMetrics.density
        return (dpValue * scale + 0.5f)
    }

    /**
     * These extension properties resolve only inside SizeUtil's scope or through an import.
     */
    val Float.dp:Float
        get() {
            return dp2px(this)
        }

    val Int.dp:Float
        get(){
            return dp2px(this.toFloat())
        }

    val Double.dp:Float
        get(){
            return dp2px(this.toFloat())
        }
}
