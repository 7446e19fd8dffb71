/*
 * Decides what a tap on a tag does, based on the group's model and the tag's position. The
 * trailing entry of an add-capable group triggers a delayed add action. Single-choice groups
 * select or toggle. Multi-choice groups toggle, and on the search screen the leading "All" entry
 * is kept apart from the others.
 */
package cn.lanlavo.international.modules.study.v;

import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyTagModel;

import picker.BirthdayPickerFragment;

class TagClickListener implements View.OnClickListener {
    final TagAdapter adapter;
    final int position;

    TagClickListener(TagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Opens the picker in year mode for the start date. DateSelectCallback then drives the
     * end-date step on the same dialog.
     */
    void showDatePicker(){
        BirthdayPickerFragment dialog = BirthdayPickerFragment.newInstance(adapter.fragment.getContext());
        dialog.setOutsideCancelable(false);
        dialog.setTitle(adapter.fragment.getViewString(R.string.please_choose_start_time)).setShowYear(true).setShowMonth(false).showNow(adapter.fragment.getChildFragmentManager(), BirthdayPickerFragment.class.getSimpleName());
        dialog.setDatePickListener(new DateSelectCallback(this, dialog));
    }

    @Override
    public void onClick(View v) {
        if (position == adapter.tags.size() - 1 && adapter.model.isCanAddGroupMore()) {
            // Posted 300 ms later on the tag container, so the dialog opens after the tap has been
            // handled.
            StudyTagFilterFragment.getTagContainer(adapter.fragment).postDelayed(new DelayedShowDialog(this), 300);
        } else {
            if (adapter.model.isSingleMode()) {
                if (adapter.model.getTagGroupId() == StudyTagModel.TAG_GROUP_ID_STUDY_CLASS) {
                    adapter.selectPosition(position);
                } else {
                    if (adapter.model.getTagGroupId() == StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_ADD_TIME) {
                        // Reached only after applyUserTag has turned off adding for this group.
                        // Tapping the custom range entry again reselects it and reopens the
                        // picker.
                        if (position == adapter.tags.size() - 1) {
                            adapter.selectPosition(position);
                            showDatePicker();
                            return;
                        }
                    }
                    // A second tap on the selected tag clears it, so these groups can end up with
                    // nothing selected.
                    if (adapter.getSelectedPositions().contains(position)) {
                        adapter.toggleSelection(position);
                        adapter.notifyDataChanged();
                    } else {
                        adapter.selectPosition(position);
                    }
                }
            } else {
                if (StudyTagFilterFragment.getType(adapter.fragment) != 0) {
                    adapter.toggleSelection(position);
                    adapter.notifyDataChanged();
                } else {
                    // Type 0 is the search screen, where position 0 is "All". Tapping it toggles
                    // it and, if it ends up selected, it is selected again through selectPosition.
                    // Tapping any other tag toggles that tag and unselects "All".
                    if (position == 0) {
                        adapter.toggleSelection(position);
                        adapter.notifyDataChanged();
                        if (adapter.getSelectedPositions().contains(position)) {
                            adapter.selectPosition(0);
                        }
                    } else {
                        adapter.toggleSelection(position);
                        adapter.unselectPosition(0);
                        adapter.notifyDataChanged();
                    }
                }
            }

        }
    }
}
