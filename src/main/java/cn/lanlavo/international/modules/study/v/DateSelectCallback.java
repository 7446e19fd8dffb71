/*
 * Carries a two-step date-range pick in the birthday picker back into the filter fragment.
 * onEndDatePicked stores the picker's current date as the range start and sets up the same picker
 * for the next choice. onStartDatePicked stores the range end, turns both dates into a custom
 * added-time tag, hands the time models to the presenter and closes the picker. The start fields
 * must be set before the second callback, because that callback reads them back.
 */
package cn.lanlavo.international.modules.study.v;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyAddTimeModel;

import picker.BirthdayPickerFragment;

class DateSelectCallback implements BirthdayPickerFragment.OnDateSelectedListener {
    final TagClickListener clickListener;
    final BirthdayPickerFragment picker;

    DateSelectCallback(TagClickListener clickListener, BirthdayPickerFragment picker) {
        this.clickListener = clickListener;
        this.picker = picker;
    }

    @Override
    public void onEndDatePicked() {
        // The start date is kept as year.month.day for the visible label. The same picker is then
        // retitled and switched from year mode to month mode for the end choice.
        StudyTagFilterFragment fragment = clickListener.adapter.fragment;
        picker.setTitle(
                fragment.getViewString(R.string.please_choose_end_time));
        picker.setShowMonth(true).setShowYear(false);
        picker.updateDisplay();
        String year = picker.getYear();
        String month = picker.getMonth();
        String day = picker.getDay();
        fragment.setStartDate(year + "." + month + "." + day);
        // Integer.valueOf throws NumberFormatException if the picker returns non-numeric text.
        int startYear = Integer.valueOf(year);
        int startMon = Integer.valueOf(month);
        int startDate = Integer.valueOf(day);
        // Resets the picker to the date just read, and the start timestamp below is built from it
        // at 00:00:00.
        picker.setDate(startYear, startMon, startDate);
        fragment.setStartDateTime(picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDay() + " 00:00:00");
    }

    @Override
    public void onStartDatePicked() {
        StudyTagFilterFragment fragment = clickListener.adapter.fragment;
        // Must be set before applyUserTag, which builds the visible label "start-end" from both
        // stored dates.
        fragment.setEndDate(picker.getYear() + "." + picker.getMonth() + "." + picker.getDay());
        clickListener.adapter.fragment.applyUserTag(clickListener.adapter.model, fragment.getStartDate() + "-" + fragment.getEndDate());
        // Keeps at most one custom entry after the five preset ones. With six models, the old
        // custom entry at the end is dropped before the new one is appended, so the size goes 6 →
        // 5 → 6.
        if (clickListener.adapter.fragment.timeModels != null && clickListener.adapter.fragment.timeModels.size() > 5) {
            clickListener.adapter.fragment.timeModels.remove(clickListener.adapter.fragment.timeModels.size() - 1);
        }
        fragment.setEndDateTime(picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDay() + " 23:59:59");
        // The custom model uses id 5 and carries both timestamps joined by a comma.
        clickListener.adapter.fragment.timeModels.add(new StudyAddTimeModel(5, fragment.getStartDateTime() + "," + fragment.getEndDateTime()));
        fragment.getTagPresenter().setAddTimeModels(clickListener.adapter.fragment.timeModels);
        picker.dismiss();
    }
}
