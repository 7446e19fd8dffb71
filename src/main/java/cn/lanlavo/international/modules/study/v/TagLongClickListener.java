/*
 * Offers to delete a tag on long press. Only add-capable groups other than the class group
 * qualify. In the source and label groups the trailing add entry is excluded, and the added-time
 * group never qualifies. A qualifying tag is selected and a confirm dialog is shown, whose answer
 * goes to DeleteConfirmListener.
 */
package cn.lanlavo.international.modules.study.v;

import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyTagModel;
import cn.lanlavo.international.utils.DialogUtils;

class TagLongClickListener implements View.OnLongClickListener {
    final TagAdapter adapter;
    final int position;
    final String name;

    TagLongClickListener(TagAdapter adapter, int position, String name) {
        this.adapter = adapter;
        this.position = position;
        this.name = name;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean needRemove = adapter.model.isCanAddGroupMore() && adapter.model.getTagGroupId() != StudyTagModel.TAG_GROUP_ID_STUDY_CLASS;
        if (adapter.model.getTagGroupId() == StudyTagModel.TAG_GROUP_ID_STUDY_SOURCE) {
            if (position == adapter.getCount() - 1) {
                needRemove = false;
            }
        } else if (adapter.model.getTagGroupId() == StudyTagModel.TAG_GROUP_ID_STUDY_TAG_MORE) {
            if (position == adapter.getCount() - 1) {
                needRemove = false;
            }
        } else if (adapter.model.getTagGroupId() == StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_ADD_TIME) {
            needRemove = false;
        }
        if (!needRemove) {
            return false;
        }
        adapter.selectPosition(position);
        DialogUtils.showMessageDialog(adapter.fragment.mContext, adapter.fragment.getViewString(R.string.dialog_check_delete_tag, name), new DeleteConfirmListener(this));
        // Returns false in every path, so the long press is reported as not consumed.
        return false;
    }
}
