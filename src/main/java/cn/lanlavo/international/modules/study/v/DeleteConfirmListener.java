package cn.lanlavo.international.modules.study.v;

import android.app.Dialog;

import cn.lanlavo.international.utils.DialogUtils;

/**
 * Confirm action of the two delete dialogs of the study screens. From an extra answer's delete
 * button it forwards the stored solution id and card view to the activity; from a long-pressed
 * tag it asks the presenter to delete that tag from its group.
 */
class DeleteConfirmListener extends DialogUtils.DialogListener {
    final DeleteClickListener clickListener;
    final TagLongClickListener longClickListener;

    DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        clickListener=deleteClickListener;
        longClickListener = null;
    }

    DeleteConfirmListener(TagLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        clickListener = null;
    }

    @Override
    public void onYesBtnClick(Dialog dialog) {
        if (clickListener != null) {
            clickListener.activity.deleteSolution(clickListener.solutionID,clickListener.solutionView);
        } else {
            longClickListener.adapter.fragment.getTagPresenter().deleteTag(longClickListener.position, longClickListener.adapter.model.getTagGroupId());
        }
    }
}
