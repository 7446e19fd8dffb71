/*
 * Runs the action behind a group's trailing add entry after a short delay. The class group opens
 * the add-class screen, and the added-time group opens the date picker. Every other group shows a
 * text input dialog, and its result reaches the fragment through TagInputCallback.
 */
package cn.lanlavo.international.modules.study.v;

import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyTagModel;

class DelayedShowDialog implements Runnable {
    final TagClickListener clickListener;

    DelayedShowDialog(TagClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        TagAdapter tagAdapter = clickListener.adapter;
        // Does nothing when the fragment reports its activity as inactive, since the delayed post
        // can fire after the screen has gone.
        if (tagAdapter.fragment.isActivityInactivation()) {
            return;
        }
        String classTitle = tagAdapter.fragment.getViewString(R.string.study_choose_class_title);
        // The class group is recognised by its title text, which is the same string showClasses
        // uses as that group's name.
        if (TextUtils.equals(tagAdapter.model.getTagGroupName(), classTitle)) {
            tagAdapter.fragment.openAddClassDialog();
            return;
        }
        if (tagAdapter.model.getTagGroupId() == StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_ADD_TIME) {
            clickListener.showDatePicker();
            return;
        }
        StudyTagAddDialog addDialog = StudyTagAddDialog.newInstance()
                .setTitle(tagAdapter.model.getDialogTitle());
        addDialog.setConfirmListener(new TagInputCallback(this));
        addDialog.showNow(tagAdapter.fragment.getChildFragmentManager(), StudyTagAddDialog.class.getSimpleName());
    }
}
