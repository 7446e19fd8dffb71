/*
 * Binds the activity_text_edit views to a TextPrintModel and a TextPrintViewModel. The model
 * drives the visibility of three image buttons and the enabled state of one, and the view model
 * receives five click actions. Setters and model change callbacks only set bits in mDirtyFlags and
 * request a rebind; executeBindings later takes and clears those bits and touches only the views
 * whose bits are set. Bit 0x1 is the whole model, 0x2 the view model, 0x4 to 0x20 single model
 * properties and 0x40 a full refresh, and every flag update is made under the object's lock.
 */
package cn.lanlavo.international.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.textprint.TextPrintModel;
import cn.lanlavo.international.modules.textprint.TextPrintViewModel;

public class ActivityTextEditBindingImpl extends ActivityTextEditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array built by mapBindings. Slots 6 to 8 are the views known
     * only by id, while slots 0 to 5 hold the root and the five image views that carry bindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cl_title_bar, 6);
        sViewsWithIds.put(R.id.rg, 7);
        sViewsWithIds.put(R.id.fl_container, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * This is the back button, whose clicks go to onBackPress. mboundView2 to mboundView5 carry
     * the download, history, save and print clicks, with visibility bound on 2, 3 and 4 and the
     * enabled state on 4.
     */
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView5;
    // listeners
    private ActivityTextEditBindingImpl.BackPressClickListener mViewmodelOnBackPressAndroidViewViewOnClickListener;
    /**
     * Listeners are cached per action, so each rebind reuses the same object and only changes the
     * view model it forwards to.
     */
    private ActivityTextEditBindingImpl.PrintTextDownloadClickListener mViewmodelOnPrintTextDownloadClickAndroidViewViewOnClickListener;
    private ActivityTextEditBindingImpl.PrintTextHistoryClickListener mViewmodelOnPrintTextHistoryClickAndroidViewViewOnClickListener;
    private ActivityTextEditBindingImpl.PrintTextSaveClickListener mViewmodelOnPrintTextSaveClickAndroidViewViewOnClickListener;
    private ActivityTextEditBindingImpl.PrintClickListener mViewmodelOnPrintClickAndroidViewViewOnClickListener;

    public ActivityTextEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 9 is one more than the highest slot used, 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityTextEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observable local field, the model, which setModel registers in slot 0.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.RadioGroup) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Each bound view's tag is cleared once mapBindings has located it, here and for the views
        // below.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings sets every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask tested in executeBindings, so this forces all
                // listeners, visibilities and the enabled state to be set again. It replaces any
                // pending bits rather than adding to them, which loses nothing because 0x40 covers
                // them all.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, whether it came from a setter, a model callback or
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 5 and 6 are the same ids passed to notifyPropertyChanged below. Any other id leaves
        // the binding unchanged and returns false, and an object of the wrong type fails at the
        // cast.
        if (5 == variableId) {
            setModel((TextPrintModel) variable);
        }
        else if (6 == variableId) {
            setViewmodel((TextPrintViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable TextPrintModel Model) {
        // Moves the change listener from the previous model to this one, so its property changes
        // reach onFieldChange as local field 0; a null model just drops the registration.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // 0x1 is part of all four model masks, so a new model refreshes every model-driven
            // view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable TextPrintViewModel Viewmodel) {
        // The view model is not observed; its click listeners are updated only when this setter is
        // called again.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // 0x2 appears only in the listener mask 0x42.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The model is the only observed object, so any other local field id is ignored.
                return onChangeModel((TextPrintModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a model property id into the dirty bit of the views that read it. A true result tells
     * ViewDataBinding that a rebind is needed, while an unknown id returns false and changes
     * nothing.
     */
    private boolean onChangeModel(TextPrintModel Model, int fieldId) {
        switch (fieldId) {
            // Field id 0 stands for the whole model and refreshes every model-driven view.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Field ids 1 to 4 map to 0x4 download visibility, 0x8 history visibility, 0x10 save
            // enabled and 0x20 save visibility, matching the masks 0x45, 0x49, 0x51 and 0x61.
            case 1: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 2: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 3: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 4: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the bits in one locked step means a change that lands during
            // this pass sets fresh bits and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the model is null: 0 is View.VISIBLE, so the buttons show, and
        // the save button is disabled.
        int modelIvDownloadVisibleInt = 0;
        int modelIvSaveVisibleInt = 0;
        boolean modelIvSaveEnable = false;
        int modelIvHistoryVisibleInt = 0;
        TextPrintModel model = mModel;
        // Both fields are copied to locals, so the whole pass works on the same pair of objects.
        TextPrintViewModel viewmodel = mViewmodel;
        ActivityTextEditBindingImpl.PrintTextDownloadClickListener viewmodelOnPrintTextDownloadClickAndroidViewViewOnClickListener = null;
        ActivityTextEditBindingImpl.BackPressClickListener viewmodelOnBackPressAndroidViewViewOnClickListener = null;
        ActivityTextEditBindingImpl.PrintTextHistoryClickListener viewmodelOnPrintTextHistoryClickAndroidViewViewOnClickListener = null;
        ActivityTextEditBindingImpl.PrintClickListener viewmodelOnPrintClickAndroidViewViewOnClickListener = null;
        ActivityTextEditBindingImpl.PrintTextSaveClickListener viewmodelOnPrintTextSaveClickAndroidViewViewOnClickListener = null;

        // 0x7d is every model bit plus 0x40, so when only the view model changed (0x2) no model
        // getter is called.
        if ((dirtyFlags & 0x7dL) != 0) {
                // For example, a change to field id 1 sets 0x4, which matches only 0x45. Only
                // getIvDownloadVisible is then read, and only mboundView2's visibility is set.
                if ((dirtyFlags & 0x45L) != 0) {
                        if (model != null) {
                            // read model.ivDownloadVisible
                            modelIvDownloadVisibleInt = model.getIvDownloadVisible();
                        }
                }
                if ((dirtyFlags & 0x61L) != 0) {
                        if (model != null) {
                            // read model.ivSaveVisible
                            modelIvSaveVisibleInt = model.getIvSaveVisible();
                        }
                }
                if ((dirtyFlags & 0x51L) != 0) {
                        if (model != null) {
                            // read model.ivSaveEnable
                            modelIvSaveEnable = model.getIvSaveEnable();
                        }
                }
                if ((dirtyFlags & 0x49L) != 0) {
                        if (model != null) {
                            // read model.ivHistoryVisible
                            modelIvHistoryVisibleInt = model.getIvHistoryVisible();
                        }
                }
        }
        // When the view model is null, the five listener locals stay null, so the
        // setOnClickListener calls below detach the click handlers.
        if ((dirtyFlags & 0x42L) != 0) {

                if (viewmodel != null) {
                    // Each listener is created on first use; after that the cached one is only
                    // pointed at the current view model. setValue returns the listener itself here
                    // because viewmodel is non-null.
                    viewmodelOnPrintTextDownloadClickAndroidViewViewOnClickListener = (((mViewmodelOnPrintTextDownloadClickAndroidViewViewOnClickListener == null) ? (mViewmodelOnPrintTextDownloadClickAndroidViewViewOnClickListener = new ActivityTextEditBindingImpl.PrintTextDownloadClickListener()) : mViewmodelOnPrintTextDownloadClickAndroidViewViewOnClickListener).setValue(viewmodel));
                    viewmodelOnBackPressAndroidViewViewOnClickListener = (((mViewmodelOnBackPressAndroidViewViewOnClickListener == null) ? (mViewmodelOnBackPressAndroidViewViewOnClickListener = new ActivityTextEditBindingImpl.BackPressClickListener()) : mViewmodelOnBackPressAndroidViewViewOnClickListener).setValue(viewmodel));
                    viewmodelOnPrintTextHistoryClickAndroidViewViewOnClickListener = (((mViewmodelOnPrintTextHistoryClickAndroidViewViewOnClickListener == null) ? (mViewmodelOnPrintTextHistoryClickAndroidViewViewOnClickListener = new ActivityTextEditBindingImpl.PrintTextHistoryClickListener()) : mViewmodelOnPrintTextHistoryClickAndroidViewViewOnClickListener).setValue(viewmodel));
                    viewmodelOnPrintClickAndroidViewViewOnClickListener = (((mViewmodelOnPrintClickAndroidViewViewOnClickListener == null) ? (mViewmodelOnPrintClickAndroidViewViewOnClickListener = new ActivityTextEditBindingImpl.PrintClickListener()) : mViewmodelOnPrintClickAndroidViewViewOnClickListener).setValue(viewmodel));
                    viewmodelOnPrintTextSaveClickAndroidViewViewOnClickListener = (((mViewmodelOnPrintTextSaveClickAndroidViewViewOnClickListener == null) ? (mViewmodelOnPrintTextSaveClickAndroidViewViewOnClickListener = new ActivityTextEditBindingImpl.PrintTextSaveClickListener()) : mViewmodelOnPrintTextSaveClickAndroidViewViewOnClickListener).setValue(viewmodel));
                }
        }
        // Listeners are reapplied on a view model change or a full refresh, and never on a model
        // property change.
        if ((dirtyFlags & 0x42L) != 0) {

            this.mboundView1.setOnClickListener(viewmodelOnBackPressAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(viewmodelOnPrintTextDownloadClickAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(viewmodelOnPrintTextHistoryClickAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(viewmodelOnPrintTextSaveClickAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(viewmodelOnPrintClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            this.mboundView2.setVisibility(modelIvDownloadVisibleInt);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            this.mboundView3.setVisibility(modelIvHistoryVisibleInt);
        }
        // The save button has two separate bits, so a change to its enabled state does not reset
        // its visibility, and a change to its visibility does not reset its enabled state.
        if ((dirtyFlags & 0x51L) != 0) {

            this.mboundView4.setEnabled(modelIvSaveEnable);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.mboundView4.setVisibility(modelIvSaveVisibleInt);
        }
    }
    // Listener Stub Implementations
    public static class PrintTextDownloadClickListener implements android.view.View.OnClickListener{
        /**
         * The view model that clicks are forwarded to; this listener is attached only after
         * setValue has stored a non-null one.
         */
        private TextPrintViewModel value;
        /**
         * Returning null for a null view model lets the caller hand null to setOnClickListener
         * instead of a listener with no target.
         */
        public ActivityTextEditBindingImpl.PrintTextDownloadClickListener setValue(TextPrintViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The clicked view is passed through unchanged.
            this.value.onPrintTextDownloadClick(arg0); 
        }
    }
    /**
     * Forwards clicks on the back button, mboundView1, to onBackPress in the same way.
     */
    public static class BackPressClickListener implements android.view.View.OnClickListener{
        private TextPrintViewModel value;
        public ActivityTextEditBindingImpl.BackPressClickListener setValue(TextPrintViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBackPress(arg0); 
        }
    }
    /**
     * Forwards clicks on mboundView3 to onPrintTextHistoryClick in the same way.
     */
    public static class PrintTextHistoryClickListener implements android.view.View.OnClickListener{
        private TextPrintViewModel value;
        public ActivityTextEditBindingImpl.PrintTextHistoryClickListener setValue(TextPrintViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPrintTextHistoryClick(arg0); 
        }
    }
    /**
     * Forwards clicks on mboundView5 to onPrintClick in the same way.
     */
    public static class PrintClickListener implements android.view.View.OnClickListener{
        private TextPrintViewModel value;
        public ActivityTextEditBindingImpl.PrintClickListener setValue(TextPrintViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPrintClick(arg0); 
        }
    }
    /**
     * Forwards clicks on mboundView4 to onPrintTextSaveClick in the same way.
     */
    public static class PrintTextSaveClickListener implements android.view.View.OnClickListener{
        private TextPrintViewModel value;
        public ActivityTextEditBindingImpl.PrintTextSaveClickListener setValue(TextPrintViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPrintTextSaveClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): viewmodel
    flag mapping end*/
}
