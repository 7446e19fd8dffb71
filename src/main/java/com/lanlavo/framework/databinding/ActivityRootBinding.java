/*
 * Declares the typed binding for the activity_root layout, exposing its FrameLayout as root, and
 * offers static bind and inflate entry points. The short overloads fill in the default binding
 * component. They then delegate to the deprecated overloads that take an explicit component. Those
 * overloads pass R.layout.activity_root to the data binding library, which picks the concrete
 * subclass through the module mapper.
 */
package com.lanlavo.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlavo.framework.R;

public abstract class ActivityRootBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout root;

    /**
     * _localFieldCount is how many observable fields the subclass tracks; root is the FrameLayout
     * found in the inflated layout.
     */
    protected ActivityRootBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout root) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
    }

    public static ActivityRootBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityRootBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the mapper returned an ActivityRootBinding for this layout id.
        return (ActivityRootBinding)bind(component, view, R.layout.activity_root);
    }

    @Deprecated
    @NonNull
    public static ActivityRootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityRootBinding)inflateInternal(inflater, R.layout.activity_root, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityRootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityRootBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // This passes no parent and attachToRoot false, so the caller must add the returned
        // binding's root view to a hierarchy itself.
        return (ActivityRootBinding)inflateInternal(inflater, R.layout.activity_root, null, false, component);
    }
}
