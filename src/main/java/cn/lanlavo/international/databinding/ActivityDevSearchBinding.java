/*
 * Typed entry points for the activity_dev_search layout. inflate creates the layout from
 * R.layout.activity_dev_search, with or without a parent, and bind wraps an existing view of that
 * layout. The forms without a component use DataBindingUtil's default component and pass it to the
 * deprecated forms, which call into ViewDataBinding.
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
 * Binding of activity_dev_search: its screen finds its views itself, so the binding holds only the root.
 */
public abstract class ActivityDevSearchBinding extends ViewDataBinding {

  /**
   * Only subclasses call this; it forwards the component, root and field count to ViewDataBinding.
   */
  protected ActivityDevSearchBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityDevSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDevSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated views are added under root; with false, root only lends
    // its layout parameters.
    return ViewDataBinding.<ActivityDevSearchBinding>inflateInternal(inflater, R.layout.activity_dev_search, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDevSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDevSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so no parent layout parameters apply.
    return ViewDataBinding.<ActivityDevSearchBinding>inflateInternal(inflater, R.layout.activity_dev_search, null, false, component);
  }

  public static ActivityDevSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDevSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast needs the view to be the root of an activity_dev_search layout.
    return (ActivityDevSearchBinding)bind(component, view, R.layout.activity_dev_search);
  }
}
