/*
 * Abstract binding type for the titlebar layout, with static bind and inflate entry points. The
 * undeprecated overloads supply DataBindingUtil.getDefaultComponent() and delegate to the
 * deprecated overloads that take an explicit component. Those overloads call ViewDataBinding.bind
 * or inflateInternal with R.layout.titlebar and cast the result. The cast holds because
 * DataBinderMapperImpl returns a TitlebarBindingImpl for that layout.
 */
package com.lanlavo.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlavo.ui.R;

/**
 * DataBinding base class for the titlebar layout.
 */
public abstract class TitlebarBinding extends ViewDataBinding {
  /**
   * Because the class is abstract, only subclasses call this constructor. TitlebarBindingImpl
   * passes 0 as the local field count.
   */
  protected TitlebarBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /** 
   * Bind control class 
   */ 
  public static TitlebarBinding bind(@NonNull View view) { 
   // Binding resolves through the mapper's getDataBinder, so the view's tag must be
   // "layout/titlebar_0". Otherwise an exception is thrown instead of a binding being returned.
   return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * 自动指定层次视图
   */
  @NonNull
  public static TitlebarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Bind control class
   *
   * @param bindingComponent The allotter for data association
   */
  @Deprecated
  public static TitlebarBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // If the layout ID were not registered with the mapper, the bind call would return null rather
    // than fail the cast.
    return (TitlebarBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.titlebar);
  }

  /**
   * Automatic designation of layers
   *
   */
  @Deprecated
  @NonNull
  public static TitlebarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // The parent may be null. When attachToParent is true, the inflated root is added to that
    // parent.
    return (TitlebarBinding)ViewDataBinding.inflateInternal(inflater, R.layout.titlebar, parent, attachToParent, bindingComponent);
  }

  @NonNull
  public static TitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Automatic designation of layers
   *
   * @param bindingComponent The allotter for data association
   */
  @Deprecated
  @NonNull
  public static TitlebarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Passes a null parent and false, so the inflated root is left detached and the caller must
    // add it to a view hierarchy.
    return (TitlebarBinding)ViewDataBinding.inflateInternal(inflater, R.layout.titlebar, null, false, bindingComponent);
  }
}
