/*
 * Abstract base fragment whose view callbacks just defer to Fragment, so subclasses get stock
 * behavior unless they override them.
 */
package com.lanlavo.framework.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class FrameworkFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Not open, so every subclass reports false.
     */
    fun lazyInit(): Boolean {
        return false
    }
}
