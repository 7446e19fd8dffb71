package cn.lanlavo.international.modules.study.v;

import android.app.Dialog;

import cn.lanlavo.international.utils.DialogUtils;

/**
 * Confirm action for deleting one extra answer. It forwards the stored solution id and card view
 * to the activity.
 */
class DeleteConfirmListener extends DialogUtils.DialogListener {
    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        clickListener=deleteClickListener;
    }

    @Override
    public void onYesBtnClick(Dialog dialog) {
        clickListener.activity.deleteSolution(clickListener.solutionID,clickListener.solutionView);
    }
}
