/*
 * Gives typed access to the dialog_operate_notify layout through four final view fields: an image,
 * the llNeverShow row, a confirm text and a title text. No data variables are declared, so callers
 * only read the views. Instances come from inflate or bind, which pass the layout id to
 * ViewDataBinding and use the default binding component when none is given.
 */
package cn.lanlavo.international.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.lanlavo.international.R;

public abstract class DialogOperateNotifyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final LinearLayout llNeverShow;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  /**
   * The subclass locates all four views, and they are only stored here.
   */
  protected DialogOperateNotifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivImg, LinearLayout llNeverShow, TextView tvConfirm, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImg = ivImg;
    this.llNeverShow = llNeverShow;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogOperateNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Shorthand for the deprecated overload, using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOperateNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot has the LayoutInflater meaning: when it is true, the inflated layout is added
    // to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_operate_notify, root, attachToRoot, component);
  }

  @NonNull
  public static DialogOperateNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOperateNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching to one.
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_operate_notify, null, false, component);
  }

  public static DialogOperateNotifyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogOperateNotifyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from dialog_operate_notify.
    return (DialogOperateNotifyBinding)bind(component, view, R.layout.dialog_operate_notify);
  }
}
