/*
 * onCreate has the delegate build the binding and view model from this class's type arguments. It
 * then nests the binding's root inside the inflated root layout and shows that. binding and
 * viewModel only read and write the delegate's fields.
 */
package com.lanlavo.framework.component.mvvm

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelStoreOwner
import com.lanlavo.framework.databinding.ActivityRootBinding
import com.satis.viewmodel.core.BaseViewModel

/**
 * An activity whose content is its binding, shown inside the framework's root layout, with its
 * view model from this activity's store.
 */
abstract class MVVMActivity<T : ViewDataBinding, K : BaseViewModel> : AppCompatActivity(), MVVM<T, K> {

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before binding is read below, since the delegate's lateinit binding throws
        // until initTarget assigns it.
        initTarget(this)
        val rootBinding = ActivityRootBinding.inflate(layoutInflater)
        rootBinding.root.addView(binding.root)
        setContentView(rootBinding.root)
    }

    override fun initTarget(viewModelStoreOwner: ViewModelStoreOwner) {
        delegate.initTarget(viewModelStoreOwner)
    }
}
