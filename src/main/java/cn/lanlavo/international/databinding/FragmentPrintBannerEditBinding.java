/*
 * Typed access to the fragment_print_banner_edit layout. The inflate overloads create it from
 * R.layout.fragment_print_banner_edit, and bind wraps a view already inflated from it. Each
 * overload without a component supplies DataBindingUtil's default component and delegates to its
 * deprecated twin, which calls ViewDataBinding.
 */
package cn.lanlavo.international.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.lanlavo.international.R;

/**
 * Binding of fragment_print_banner_edit: its screen finds its views itself, so the binding holds only the root.
 */
public abstract class FragmentPrintBannerEditBinding extends ViewDataBinding {

  /**
   * Protected constructor for subclasses; the component, root and local field count go straight to
   * ViewDataBinding.
   */
  protected FragmentPrintBannerEditBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentPrintBannerEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrintBannerEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the layout is added under root; when false, root is used only for
    // layout parameters.
    return ViewDataBinding.<FragmentPrintBannerEditBinding>inflateInternal(inflater, R.layout.fragment_print_banner_edit, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPrintBannerEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrintBannerEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached and with no parent, so no parent layout parameters are applied.
    return ViewDataBinding.<FragmentPrintBannerEditBinding>inflateInternal(inflater, R.layout.fragment_print_banner_edit, null, false, component);
  }

  public static FragmentPrintBannerEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPrintBannerEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must be the root of a
    // fragment_print_banner_edit layout.
    return (FragmentPrintBannerEditBinding)bind(component, view, R.layout.fragment_print_banner_edit);
  }
}
