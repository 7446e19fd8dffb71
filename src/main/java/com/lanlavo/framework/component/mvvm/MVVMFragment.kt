package com.lanlavo.framework.component.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelStoreOwner

import com.lanlavo.framework.component.FrameworkFragment
import com.satis.viewmodel.core.BaseViewModel

abstract class MVVMFragment<T : ViewDataBinding, K : BaseViewModel> : FrameworkFragment(), MVVM<T, K> {

    private val delegate = MVVMDelegate<T, K>()

    override var binding: T
        get() = delegate.binding
        set(value) {
            delegate.binding = value
        }

    override var viewModel: K
        get() = delegate.viewModel
        set(value) {
            delegate.viewModel = value
        }

    /**
     * Skips the base call so the view always comes from the binding. initTarget must run first,
     * because binding is read right after it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initTarget(this)
        return binding.root
    }

    /**
     * The binding comes from this fragment; the view model from the store of viewModeStoreOwner,
     * which is this fragment unless a subclass overrides it.
     */
    override fun initTarget(viewModelStoreOwner: ViewModelStoreOwner) {
        delegate.initTarget(viewModelStoreOwner, viewModeStoreOwner())
    }

    /**
     * Open so a subclass can give another store owner, e.g. its activity to share a view model.
     */
    open fun viewModeStoreOwner(): ViewModelStoreOwner = this
}
