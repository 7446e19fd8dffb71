/*
 * Gives typed access to the activity_dev_manage layout. The inflate overloads inflate
 * R.layout.activity_dev_manage through ViewDataBinding.inflateInternal, and bind wraps a view
 * already inflated from that layout. The overloads without a component argument fill in
 * DataBindingUtil's default component and delegate to the deprecated ones that take it.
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
 * Binding of activity_dev_manage: its screen finds its views itself, so the binding holds only the root.
 */
public abstract class ActivityDevManageBinding extends ViewDataBinding {

  /**
   * Protected, so only subclasses construct it; the field count passes unchanged to
   * ViewDataBinding.
   */
  protected ActivityDevManageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityDevManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDevManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the new layout is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityDevManageBinding>inflateInternal(inflater, R.layout.activity_dev_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDevManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDevManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root view gets no layout parameters from a parent.
    return ViewDataBinding.<ActivityDevManageBinding>inflateInternal(inflater, R.layout.activity_dev_manage, null, false, component);
  }

  public static ActivityDevManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDevManageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_dev_manage layout, because the result is cast to
    // this type.
    return (ActivityDevManageBinding)bind(component, view, R.layout.activity_dev_manage);
  }
}
