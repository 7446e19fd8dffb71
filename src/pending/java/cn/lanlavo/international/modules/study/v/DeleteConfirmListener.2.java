package cn.lanlavo.international.modules.study.v;

import android.app.Dialog;

import cn.lanlavo.international.utils.DialogUtils;

/**
 * Once the user confirms, asks the presenter to delete the long-pressed tag from its group.
 */
class DeleteConfirmListener extends DialogUtils.DialogListener {
    final TagLongClickListener longClickListener;

    DeleteConfirmListener(TagLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onYesBtnClick(Dialog dialog) {
        longClickListener.adapter.fragment.getTagPresenter().removeTag(longClickListener.position, longClickListener.adapter.model.getTagGroupId());
    }
}
