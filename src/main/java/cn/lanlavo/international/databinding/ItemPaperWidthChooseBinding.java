/*
 * Binding for the item_paper_width_choose layout: it keeps the row's LinearLayout and its inch and
 * centimetre TextViews, and offers static bind and inflate factories. Each short factory forwards
 * to a longer overload, passing DataBindingUtil's default component. The longer overloads call
 * ViewDataBinding's bind or inflateInternal with R.layout.item_paper_width_choose and cast the
 * result to this type. ItemPaperWidthChooseBindingImpl supplies the three views after mapping the
 * layout.
 */
package cn.lanlavo.international.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.lanlavo.international.R;

public abstract class ItemPaperWidthChooseBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvCm;

  @NonNull
  public final TextView tvInch;

  /**
   * The three view fields are final and set only here, so a binding keeps the same views for its
   * whole life.
   */
  protected ItemPaperWidthChooseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llItem, TextView tvCm, TextView tvInch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llItem = llItem;
    this.tvCm = tvCm;
    this.tvInch = tvInch;
  }

  public static ItemPaperWidthChooseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemPaperWidthChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPaperWidthChooseBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes the view is the root of an item_paper_width_choose layout.
    return (ItemPaperWidthChooseBinding)bind(bindingComponent, view, R.layout.item_paper_width_choose);
  }

  @Deprecated
  @NonNull
  public static ItemPaperWidthChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With a non-null root and attachToRoot false, the root is used only to build layout params
    // and the row is not added to it.
    return (ItemPaperWidthChooseBinding)inflateInternal(inflater, R.layout.item_paper_width_choose, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemPaperWidthChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPaperWidthChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent and false mean the row is not attached and gets no parent layout params until
    // a container adds it.
    return (ItemPaperWidthChooseBinding)inflateInternal(inflater, R.layout.item_paper_width_choose, null, false, bindingComponent);
  }
}
