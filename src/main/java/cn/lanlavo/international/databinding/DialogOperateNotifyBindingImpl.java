/*
 * Applies fixed styling to the dialog_operate_notify views, all through DefaultBindAdapter: a
 * white gradient background on the root, a pair of drawables on an image view and a gradient on
 * the confirm text. Nothing is observed and no variables are accepted, so the single dirty bit is
 * set only by invalidateAll. The styling therefore runs on the first pass and after each later
 * invalidateAll.
 */
package cn.lanlavo.international.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.lanlavo.international.R;

public class DialogOperateNotifyBindingImpl extends DialogOperateNotifyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 3 to 5 are views known only by id; slots 0 to 2 hold the root, mboundView1 and
        // tvConfirm, which carry the styling bindings.
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.iv_img, 4);
        sViewsWithIds.put(R.id.ll_never_show, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;

    public DialogOperateNotifyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has six slots, one more than the highest index, 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogOperateNotifyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero observable local fields. tvConfirm comes from slot 2 rather than from
        // sViewsWithIds because it carries a binding.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvConfirm.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts every variable id and reports it as set without storing anything, since the
        // layout declares no variables.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // True only on the first pass and after invalidateAll, because nothing else sets this bit.
        if ((dirtyFlags & 0x1L) != 0) {

            // Colour resources are resolved through the view, so they follow its context; the
            // numeric arguments are passed to DefaultBindAdapter as they stand.
            com.lanlavo.binding.DefaultBindAdapter.gradientDrawable(this.mboundView0, 0,
                ViewDataBinding.getColorFromResource(mboundView0, R.color.white),
                0, 0,
                16, 0,
                0, 0,
                0
                );
            // Both drawables are loaded with AppCompatResources from the image view's own context.
            com.lanlavo.binding.DefaultBindAdapter.selectDrawable(this.mboundView1,
                androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView1.getContext(), R.drawable.box_lanlavo_pop_prompt_def),
                androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView1.getContext(), R.drawable.box_lanlavo_pop_prompt_sel)
                );
            com.lanlavo.binding.DefaultBindAdapter.gradientDrawable(this.tvConfirm, 0,
                ViewDataBinding.getColorFromResource(tvConfirm, R.color.c_2c3035),
                0, 0,
                20, 0,
                0, 0,
                0
                );
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
