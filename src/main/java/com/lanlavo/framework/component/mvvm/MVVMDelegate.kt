/*
 * initTarget reads the screen's two type arguments through typeArguments and builds the binding by
 * calling the generated static inflate reflectively. It ties the binding to the screen's lifecycle
 * when the screen has one. It then fetches the view model with an AndroidViewModelFactory for the
 * application. binding and viewModel stay unset until initTarget has run.
 */
package com.lanlavo.framework.component.mvvm

import android.app.Activity
import android.view.LayoutInflater
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import java.lang.reflect.ParameterizedType

/**
 * Creates the binding and the view model of an MVVM screen from the type arguments the screen
 * class gives (binding first, view model second): the binding through its generated
 * inflate(LayoutInflater), the view model through the ViewModelProvider of storeOwner (the screen
 * itself unless another owner is given).
 */
class MVVMDelegate<T : ViewDataBinding, K : AndroidViewModel> {

    lateinit var binding: T

    lateinit var viewModel: K

    @Suppress("UNCHECKED_CAST")
    fun initTarget(viewModelStoreOwner: ViewModelStoreOwner, storeOwner: ViewModelStoreOwner = viewModelStoreOwner) {
        val types = typeArguments(viewModelStoreOwner.javaClass)
        // Only fragments and activities are accepted; any other owner throws here before anything
        // is assigned.
        val inflater: LayoutInflater = when (viewModelStoreOwner) {
            is Fragment -> viewModelStoreOwner.layoutInflater
            is Activity -> viewModelStoreOwner.layoutInflater
            else -> throw IllegalArgumentException("no inflater for $viewModelStoreOwner")
        }
        val application = when (viewModelStoreOwner) {
            is Fragment -> viewModelStoreOwner.requireActivity().application
            else -> (viewModelStoreOwner as Activity).application
        }
        binding = (types[0] as Class<T>).getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, inflater) as T
        if (viewModelStoreOwner is LifecycleOwner) {
            binding.lifecycleOwner = viewModelStoreOwner
        }
        // ViewModelProvider returns the instance already in storeOwner's store when there is one,
        // so passing a shared owner shares the view model.
        viewModel = ViewModelProvider(storeOwner,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application))
            .get(types[1] as Class<K>)
    }

    /**
     * Walks up from the screen class to the first generic superclass with two type arguments whose
     * raw type implements MVVM. For HomeActivity : MVVMActivity<HomeBinding, HomeViewModel>, or
     * any subclass of it, the result is those two classes. Both must be concrete classes, or the
     * casts in initTarget fail.
     */
    private fun typeArguments(type: Class<*>): Array<java.lang.reflect.Type> {
        var current: Class<*>? = type
        while (current != null) {
            val superType = current.genericSuperclass
            if (superType is ParameterizedType && superType.actualTypeArguments.size == 2
                && MVVM::class.java.isAssignableFrom(superType.rawType as Class<*>)) {
                return superType.actualTypeArguments
            }
            current = current.superclass
        }
        throw IllegalStateException("${type.name} names no binding and view model types")
    }
}
