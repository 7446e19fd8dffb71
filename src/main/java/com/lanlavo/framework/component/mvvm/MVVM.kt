/*
 * Contract for a screen holding a settable data binding and AndroidViewModel, plus initTarget,
 * which receives a ViewModelStoreOwner.
 */
package com.lanlavo.framework.component.mvvm

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelStoreOwner

interface MVVM<T : ViewDataBinding, K : AndroidViewModel> {

    var binding: T

    var viewModel: K

    fun initTarget(viewModelStoreOwner: ViewModelStoreOwner)
}
