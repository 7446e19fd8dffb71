/*
 * Binding for the paper-width item that declares no variables: it maps the root and two views with
 * IDs into an array and passes them to the parent constructor. A single dirty flag stands in for
 * all bindings. invalidateAll sets that flag and asks for a rebind, and executeBindings only
 * clears it because no expressions are bound. setVariable reports true for any id.
 */
package cn.lanlavo.international.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.lanlavo.international.R;

public class ItemPaperWidthChooseBindingImpl extends ItemPaperWidthChooseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The keys are view IDs and the values are slots in the mapped array; slot 0 is the root,
        // so tv_inch goes to 1 and tv_cm to 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_inch, 1);
        sViewsWithIds.put(R.id.tv_cm, 2);
    }

    public ItemPaperWidthChooseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 is the size of the mapped array: the root plus the two views with IDs.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemPaperWidthChooseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes to tvCm and slot 1 to tvInch, matching the parent's parameter order and the
        // slots set in sViewsWithIds.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Clears the layout tag that the binding uses when it maps the views, so the root's tag is
        // free after construction.
        this.llItem.setTag(null);
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes to the flag take this lock, as do the reads in hasPendingBindings and
        // executeBindings.
        synchronized(this) {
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
