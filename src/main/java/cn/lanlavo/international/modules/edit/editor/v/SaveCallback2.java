/*
 * Second step of the draft save chain started by saveAfterLogin. It receives the serialized editor
 * elements and either reports failure or schedules SaveRunnable with them.
 */
package cn.lanlavo.international.modules.edit.editor.v;

import android.view.ViewGroup;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.PrintDataUtils;
import toast.ToastUtils;

import java.util.List;

class SaveCallback2 implements PrintDataUtils.ElementsCallback {

    SaveCallback2(final NormalEditorActivity activity, final int saveType) {
        this.activity = activity;
        this.saveType = saveType;
    }

    @Override
    public void onFailure() {
        ToastUtils.showMessage(this.activity, this.activity.getString(R.string.can_not_save_image));
        this.activity.progressHide();
    }

    @Override
    public void onSuccess(final List list) {
        // The edit box wraps its content, and the 200 ms delay gives layout time to apply that
        // before SaveRunnable captures the editor.
        NormalEditorActivity.setEditorHeightStatic(this.activity, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity.handler.postDelayed(new SaveRunnable(this, list), 200L);
    }

    final NormalEditorActivity activity;
    final int saveType ;

}
