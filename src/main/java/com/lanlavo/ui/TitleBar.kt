/*
 * A FrameLayout whose three constructors each inflate the titlebar layout through data binding and
 * add its root as the only child.
 */
package com.lanlavo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.lanlavo.ui.databinding.TitlebarBinding

class TitleBar : FrameLayout{
    constructor(context: Context) : super(context){
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ){
        init()
    }

    private fun init() {
        // With a null parent and attach false, the root's XML layout params are dropped, and
        // addView gives it FrameLayout defaults. The binding object is not kept.
        val inflate = DataBindingUtil.inflate<TitlebarBinding>(
            LayoutInflater.from(context),
            R.layout.titlebar,
            null,
            false
        )

        addView(inflate.root)
    }


}
