/*
 * Gives typed access to the activity_text_edit layout. The title bar, the container frame and the
 * radio group are held as final fields, and a TextPrintModel and a TextPrintViewModel are kept for
 * a subclass to push into the views. Instances come from the static inflate and bind methods,
 * which all hand the layout id to ViewDataBinding and use the default binding component when none
 * is given.
 */
package cn.lanlavo.international.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.textprint.TextPrintModel;
import cn.lanlavo.international.modules.textprint.TextPrintViewModel;

public abstract class ActivityTextEditBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final RadioGroup rg;

  /**
   * Written only by the subclass setter and null until a model is set; getModel returns whatever
   * was stored last.
   */
  protected TextPrintModel mModel;

  protected TextPrintViewModel mViewmodel;

  /**
   * The subclass finds the views before this runs, and they are only stored here; _localFieldCount
   * is the number of observable objects the subclass tracks.
   */
  protected ActivityTextEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTitleBar, FrameLayout flContainer, RadioGroup rg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTitleBar = clTitleBar;
    this.flContainer = flContainer;
    this.rg = rg;
  }

  /**
   * Abstract so the subclass can register for the model's change notifications and mark its views
   * for rebinding.
   */
  public abstract void setModel(@Nullable TextPrintModel model);

  @Nullable
  public TextPrintModel getModel() {
    return mModel;
  }

  public abstract void setViewmodel(@Nullable TextPrintViewModel viewmodel);

  @Nullable
  public TextPrintViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Shorthand for the deprecated overload, using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_text_edit, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTextEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTextEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching to one.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_text_edit, null, false, component);
  }

  public static ActivityTextEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTextEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from activity_text_edit.
    return (ActivityTextEditBinding)bind(component, view, R.layout.activity_text_edit);
  }
}
