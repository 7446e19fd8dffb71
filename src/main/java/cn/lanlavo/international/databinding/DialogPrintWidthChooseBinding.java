/*
 * Gives typed access to the dialog_print_width_choose layout, holding its RecyclerView list and
 * confirm text as final fields. No data variables are declared. Instances come from the static
 * inflate and bind methods, which pass the layout id to ViewDataBinding and use DataBindingUtil's
 * default component when none is given.
 */
package cn.lanlavo.international.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;

public abstract class DialogPrintWidthChooseBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvConfirm;

  /**
   * The subclass locates both views, and they are only stored here.
   */
  protected DialogPrintWidthChooseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvList, TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvList = rvList;
    this.tvConfirm = tvConfirm;
  }

  @NonNull
  public static DialogPrintWidthChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Shorthand for the deprecated overload, using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPrintWidthChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root, as with LayoutInflater.
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_print_width_choose, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPrintWidthChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPrintWidthChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching to one.
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_print_width_choose, null, false, component);
  }

  public static DialogPrintWidthChooseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPrintWidthChooseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from dialog_print_width_choose.
    return (DialogPrintWidthChooseBinding)bind(component, view, R.layout.dialog_print_width_choose);
  }
}
