/*
 * Walks an activity's whole view tree from the decor view and gives each data binding found there
 * the activity as its lifecycle owner.
 */
package com.satis.viewmodel.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner

/**
 * Ties the data bindings shown by a screen to the screen's lifecycle, so the live data their
 * layouts read updates the views while the screen is started.
 */
object SatisViewModel {

    @JvmStatic
    fun <T> observe(owner: T) where T : Activity, T : LifecycleOwner {
        bind(owner.window.decorView, owner)
    }

    private fun bind(view: View, owner: LifecycleOwner) {
        val binding = DataBindingUtil.getBinding<androidx.databinding.ViewDataBinding>(view)
        // A binding that already has an owner keeps it. Only views present at the call are
        // reached, so observe must run after the content is set; views added later are not bound.
        if (binding != null && binding.lifecycleOwner == null) {
            binding.lifecycleOwner = owner
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                bind(view.getChildAt(i), owner)
            }
        }
    }
}
