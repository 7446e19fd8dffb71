/*
 * Builds a screen of tag groups and turns the user's choices into a result. The type argument sets
 * the mode: 0 is a search filter, 1 is the word-book export settings, and 2 to 4 edit the tags of
 * a study content item. Each group is a StudyTagModel rendered as a TagFlowLayout inside
 * tagContainer, and the model is stored on the layout under R.id.object_model so that later walks
 * over the views can read the selections back. In the search and editing modes the groups arrive
 * one at a time: each presenter callback (showClasses, showSources, showDegrees and the rest)
 * appends its model and asks the presenter for the next list, and the last step in the chain calls
 * renderTagGroups. The host activity supplies data and receives results through Callback2, which
 * is held only between onAttach and onDetach.
 */
package cn.lanlavo.international.modules.study.v;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.study.m.ImgAttrRequest;
import cn.lanlavo.international.modules.study.m.StudyAddTimeModel;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.m.StudyRefreshListEvent;
import cn.lanlavo.international.modules.study.m.StudySearchFilterModel;
import cn.lanlavo.international.modules.study.m.StudyTagModel;
import cn.lanlavo.international.modules.study.presenter.impl.StudyTagPresenter;
import cn.lanlavo.international.modules.study.request.WordBookCreateRequest;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.sticker.stickerview.StickerPropertyModel;

import com.libcore.widget.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.preview.StickerEditView;
import eventbus.EventBusHelper;
import mvp.base.BasePresenter;
import toast.ToastUtils;

public class StudyTagFilterFragment extends MvpFragment implements View.OnClickListener, StickerEditView {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_TYPE = "param1";
    private static final String ARG_EXTRA_VALUE = "param2";
    /**
     * Screen mode: 0 is the search filter, 1 the word-book export settings, and 2 to 4 content tag
     * editing. onConfirm, findViewById and most show callbacks branch on it.
     */
    private int type;
    private String extraValue;
    private Callback2 callback;
    /**
     * Created in findViewById, because createPresenter returns null.
     */
    private StudyTagPresenter presenter;
    private TextView confirmButton;
    /**
     * Group models in display order. renderTagGroups inflates one view per entry, so a model must
     * be added before that call to appear on screen.
     */
    private List<StudyTagModel> tagModels;
    private LinearLayout tagContainer;
    /**
     * The previous filter from the host, used to preselect options on the search screen. It may be
     * null.
     */
    StudySearchFilterModel searchFilter;
    /**
     * Labels of the added-time group. The last entry is the custom range entry, which applyUserTag
     * rewrites.
     */
    List<String> timeLabels;
    /**
     * Time range models handed to the presenter. Ids 0 to 4 are the presets, and id 5 is a custom
     * range appended by DateSelectCallback.
     */
    List<StudyAddTimeModel> timeModels;
    /**
     * Custom range strings written by DateSelectCallback. The plain forms are year.month.day for
     * the label. The DateTime forms are year-month-day with 00:00:00 or 23:59:59 appended, for the
     * request.
     */
    private String startDate;
    private String endDate;
    private String startDateTime;
    private String endDateTime;
    /**
     * Word-book export request from the host. It prefills the export screen and is then
     * overwritten with the user's choices.
     */
    WordBookCreateRequest createRequest;
    StudyTagModel timeGroupModel;
    /**
     * Set only on the content editing screens, by addRemarkView.
     */
    private EditText remarkInput;

    /**
     * Copies the export screen's choices into createRequest by walking every rendered group. Group
     * 6 reads its first selected position as the sort order. Group 7 clears the three display
     * flags and then sets one flag per selected position.
     */
    private void collectTagSelections() {
        // Each group child of tagContainer is a LinearLayout whose second child is the
        // TagFlowLayout. Children of any other shape fail the checks below and are skipped.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            View groupView = tagContainer.getChildAt(i);
            if (groupView instanceof LinearLayout) {
                LinearLayout groupContainer = (LinearLayout) groupView;
                if (groupContainer.getChildCount() >= 2) {
                    View tagView = groupContainer.getChildAt(1);
                    if (tagView instanceof TagFlowLayout) {
                        TagFlowLayout tagFlowLayout = (TagFlowLayout) tagView;
                        Object model = tagFlowLayout.getTag(R.id.object_model);
                        if (model instanceof StudyTagModel) {
                            StudyTagModel tagModel = (StudyTagModel) model;
                            Iterator<Integer> iterator = tagFlowLayout.getSelectedList().iterator();
                            int groupId = tagModel.getTagGroupId();
                            if (groupId == 6) {
                                if (iterator.hasNext()) {
                                    int pos = iterator.next();
                                    // Position 0 gives timeSort 0 and any other position gives 1.
                                    // With nothing selected, timeSort keeps its incoming value.
                                    if (pos == 0) {
                                        createRequest.timeSort = 0;
                                    } else {
                                        createRequest.timeSort = 1;
                                    }
                                }
                            } else if (groupId == 7) {
                                // The flags are reset first, so options the user deselected end up
                                // false instead of keeping the values from the incoming request.
                                createRequest.showLabel = false;
                                createRequest.showRemark = false;
                                createRequest.showRefect = false;
                                while (iterator.hasNext()) {
                                    int pos = iterator.next();
                                    if (pos == 0) {
                                        createRequest.showLabel = true;
                                    } else if (pos == 1) {
                                        createRequest.showRemark = true;
                                    } else if (pos == 2) {
                                        createRequest.showRefect = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the two export groups from the host's request: a multi-choice content group (tag,
     * remark, reflection) and an order group (ascending, descending). When the request is not
     * null, both groups are prefilled from it so the screen opens with the current settings.
     */
    private void buildExportSettings() {
        createRequest = callback.createWordBookRequest();
        List<String> contentOptions = new ArrayList<>();
        contentOptions.add(getString(R.string.tag));
        contentOptions.add(getString(R.string.remark));
        contentOptions.add(getString(R.string.reflection));
        // The title fills the resource's format arguments with two more strings through
        // getViewString.
        String title = getViewString(R.string.export_word_content_setting, getString(R.string.content_display_setup), getString(R.string.muti_choose));
        StudyTagModel contentSettings = new StudyTagModel(title, contentOptions);
        contentSettings.setTagGroupId(StudyTagModel.TAG_GROUP_ID_CONTENT_SETTINT);
        contentSettings.setSingleMode(false);
        contentSettings.setCancelable(true);
        if (createRequest != null) {
            // Indices follow the option order above: showLabel is 0, showRemark 1 and showRefect
            // 2.
            List<Integer> selectedIndices = new ArrayList<>();
            if (createRequest.showLabel) {
                selectedIndices.add(0);
            }
            if (createRequest.showRemark) {
                selectedIndices.add(1);
            }
            if (createRequest.showRefect) {
                selectedIndices.add(2);
            }
            contentSettings.setCurrentSelectedTags(selectedIndices);
        }
        tagModels.add(contentSettings);
        List<String> orderOptions = new ArrayList<>();
        orderOptions.add(getString(R.string.export_word_print_order_asc));
        orderOptions.add(getString(R.string.export_word_print_order_desc));
        String orderTitle = getViewString(R.string.export_word_print_order);
        StudyTagModel orderSettings = new StudyTagModel(orderTitle, orderOptions);
        orderSettings.setTagGroupId(StudyTagModel.TAG_GROUP_ID_CONTENT_ORDER);
        if (createRequest != null) {
            List<Integer> selectedIndices = new ArrayList<>();
            // timeSort is used directly as the selected index, so 0 selects ascending and 1
            // selects descending.
            selectedIndices.add(createRequest.timeSort);
            orderSettings.setCurrentSelectedTags(selectedIndices);
        }
        tagModels.add(orderSettings);
    }

    /**
     * Adds the search screen's OCR group and added-time group, then starts the presenter chain at
     * loadSourceList. Rendering waits for the end of that chain, so these two groups come first on
     * screen.
     */
    private void buildSearchFilterTags() {
        List<String> ocrOptions = new ArrayList<>();
        ocrOptions.add(getString(R.string.all));
        ocrOptions.add(getString(R.string.study_tag_has_ocr));
        ocrOptions.add(getString(R.string.study_tag_has_no_ocr));
        String ocrTitle = getViewString(R.string.ocr);
        StudyTagModel ocrFilter = new StudyTagModel(ocrTitle, ocrOptions);
        ocrFilter.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_OCR);
        tagModels.add(ocrFilter);
        if (searchFilter != null) {
            List<Integer> selectedOcr = new ArrayList<>();
            // isOcr is used as the selected index: 0 is "All", 1 is with OCR and 2 is without.
            selectedOcr.add(searchFilter.isOcr);
            ocrFilter.setCurrentSelectedTags(selectedOcr);
            List<Integer> selectedTime = new ArrayList<>();
            selectedTime.add(searchFilter.timeRangPos);
        }
        // Labels and models are built side by side for the five presets, so label index and model
        // id match from 0 to 4.
        timeLabels = new ArrayList<>();
        timeLabels.add(getString(R.string.all));
        timeLabels.add(getString(R.string.within_a_week));
        timeLabels.add(getString(R.string.within_a_month));
        timeLabels.add(getString(R.string.within_half_year));
        timeLabels.add(getString(R.string.within_a_year));
        timeModels = new ArrayList<>();
        timeModels.add(new StudyAddTimeModel(0, getString(R.string.all)));
        timeModels.add(new StudyAddTimeModel(1, getString(R.string.within_a_week)));
        timeModels.add(new StudyAddTimeModel(2, getString(R.string.within_a_month)));
        timeModels.add(new StudyAddTimeModel(3, getString(R.string.within_half_year)));
        timeModels.add(new StudyAddTimeModel(4, getString(R.string.within_a_year)));
        // Added last, at index 5, as the custom range entry. Because the group can add more, a tap
        // on it goes to the delayed add action and from there to the date picker.
        timeLabels.add(getString(R.string.study_user_defined));
        String dateTitle = getViewString(R.string.add_date);
        timeGroupModel = new StudyTagModel(dateTitle, timeLabels);
        timeGroupModel.setCanAddGroupMore(true);
        timeGroupModel.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_ADD_TIME);
        tagModels.add(timeGroupModel);
        // The source list is the next step of the search chain, and the chain ends in
        // showWrongCounts.
        presenter.loadSourceList();
    }

    /**
     * Inflates one group view per model into tagContainer, configures its TagFlowLayout from the
     * model, and then hides the progress shown in findViewById. Each call appends views, so
     * running it twice would show every group twice.
     */
    private void renderTagGroups() {
        for (int i = 0; i < tagModels.size(); i++) {
            StudyTagModel tagModel = tagModels.get(i);
            List<String> options = tagModel.getmList();
            View tagGroupView = getLayoutInflater().inflate(R.layout.include_study_tag_layout, tagContainer, false);
            TextView titleText = (TextView) tagGroupView.findViewById(R.id.tvTagTitle);
            // Group names go through Html.fromHtml, so formatted titles may carry markup.
            titleText.setText(Html.fromHtml(tagModel.getTagGroupName()));
            TagFlowLayout tagFlowLayout = (TagFlowLayout) tagGroupView.findViewById(R.id.tagFlowLayout);
            if (tagModel.isSingleMode()) {
                // Multi-choice groups allow as many selections as there are options.
                tagFlowLayout.setMaxSelectCount(1);
            } else {
                tagFlowLayout.setMaxSelectCount(options.size());
            }
            tagFlowLayout.setCanAddTagMore(tagModel.isCanAddGroupMore());
            // Only single-choice groups that cannot be cleared start with their first tag
            // selected, so they open with a value.
            if (tagModel.isSingleMode() && !tagModel.isCancelable()) {
                tagFlowLayout.setFirstTagSelectedByDefault(true);
            } else {
                tagFlowLayout.setFirstTagSelectedByDefault(false);
            }
            tagFlowLayout.setCancelable(tagModel.isCancelable());
            // Stored so that buildSearchFilter, collectTagSelections, findTagAdapter and
            // applyTagsRequest can get the model back from the view.
            tagFlowLayout.setTag(R.id.object_model, tagModel);
            tagFlowLayout.setCurrentSelectedTags(tagModel.getCurrentSelectedTags());
            // The same options list is passed both as the adapter's data and as its tags list.
            tagFlowLayout.setAdapter(new TagAdapter(StudyTagFilterFragment.this, options, tagFlowLayout, tagModel, options));
            tagContainer.addView(tagGroupView);
        }
        callback.progressHide();
    }

    /**
     * Reads the search screen's selections into a new StudySearchFilterModel and returns it to the
     * host as the activity result, keyed by the class's simple name. Each multi-choice group
     * records the raw positions, so the screen can be preselected next time, and also a
     * comma-separated id list for the query.
     */
    private void buildSearchFilter() {
        StudySearchFilterModel filter = new StudySearchFilterModel();
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            View groupView = tagContainer.getChildAt(i);
            if (groupView instanceof LinearLayout) {
                LinearLayout groupContainer = (LinearLayout) groupView;
                if (groupContainer.getChildCount() >= 2) {
                    View tagView = groupContainer.getChildAt(1);
                    if (tagView instanceof TagFlowLayout) {
                        TagFlowLayout tagFlowLayout = (TagFlowLayout) tagView;
                        Object model = tagFlowLayout.getTag(R.id.object_model);
                        if (model instanceof StudyTagModel) {
                            StudyTagModel tagModel = (StudyTagModel) model;
                            Iterator<Integer> iterator = tagFlowLayout.getSelectedList().iterator();
                            switch (tagModel.getTagGroupId()) {
                                case StudyTagModel.TAG_GROUP_ID_STUDY_SOURCE:
                                    StringBuffer sourceIds = new StringBuffer();
                                    while (iterator.hasNext()) {
                                        int pos = iterator.next();
                                        // Position 0 is "All" and adds no id. Any other position p
                                        // maps to presenter index p - 1. For example, positions 1
                                        // and 3 give the ids at indices 0 and 2, joined as
                                        // "id0,id2".
                                        if (pos > 0) {
                                            filter.sourceIdPosList.add(pos);
                                            sourceIds.append(String.valueOf(presenter.getSourceId(pos - 1)));
                                            // The separator is added only while more positions
                                            // follow, so two ids are joined by one comma.
                                            if (iterator.hasNext()) {
                                                sourceIds.append(",");
                                            }
                                        } else {
                                            filter.sourceIdPosList.add(0);
                                        }
                                    }
                                    filter.sourceIds = sourceIds.toString();
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_DEGREE:
                                    StringBuffer degreeIds = new StringBuffer();
                                    while (iterator.hasNext()) {
                                        int pos = iterator.next();
                                        if (pos > 0) {
                                            filter.degressIdPosList.add(pos);
                                            degreeIds.append(String.valueOf(presenter.getDegreeId(pos - 1)));
                                            if (iterator.hasNext()) {
                                                degreeIds.append(",");
                                            }
                                        } else {
                                            filter.degressIdPosList.add(0);
                                        }
                                    }
                                    filter.degreeIds = degreeIds.toString();
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_OCR:
                                    // Single-choice groups use only the first selected position.
                                    if (iterator.hasNext()) {
                                        int pos = iterator.next();
                                        // The position itself is stored: 0 is all, 1 with OCR and
                                        // 2 without, in the same order as in
                                        // buildSearchFilterTags.
                                        filter.isOcr = pos;
                                    }
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_TAG_MORE:
                                    StringBuffer labelIds = new StringBuffer();
                                    while (iterator.hasNext()) {
                                        int pos = iterator.next();
                                        if (pos > 0) {
                                            filter.labelIdPosList.add(pos);
                                            labelIds.append(presenter.getLabelId(pos - 1));
                                            if (iterator.hasNext()) {
                                                labelIds.append(",");
                                            }
                                        } else {
                                            filter.labelIdPosList.add(0);
                                        }
                                    }
                                    filter.lableIds = labelIds.toString();
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_DIFFICULTY:
                                    StringBuffer difficultyIds = new StringBuffer();
                                    while (iterator.hasNext()) {
                                        int pos = iterator.next();
                                        if (pos > 0) {
                                            filter.topicDifficultIdPosList.add(pos);
                                            difficultyIds.append(String.valueOf(presenter.getDifficultyId(pos - 1)));
                                            if (iterator.hasNext()) {
                                                difficultyIds.append(",");
                                            }
                                        } else {
                                            filter.topicDifficultIdPosList.add(0);
                                        }
                                    }
                                    filter.difficultyIds = difficultyIds.toString();
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_TOPIC_TYPES:
                                    StringBuffer topicIds = new StringBuffer();
                                    while (iterator.hasNext()) {
                                        int pos = iterator.next();
                                        if (pos > 0) {
                                            filter.topicTypeIdPosList.add(pos);
                                            topicIds.append(String.valueOf(presenter.getTopicId(pos - 1)));
                                            if (iterator.hasNext()) {
                                                topicIds.append(",");
                                            }
                                        } else {
                                            filter.topicTypeIdPosList.add(0);
                                        }
                                    }
                                    filter.topicIds = topicIds.toString();
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_REASON:
                                    StringBuffer reasonIds = new StringBuffer();
                                    while (iterator.hasNext()) {
                                        int pos = iterator.next();
                                        if (pos > 0) {
                                            filter.reasonIdPosList.add(pos);
                                            reasonIds.append(String.valueOf(presenter.getWrongReasonId(pos - 1)));
                                            if (iterator.hasNext()) {
                                                reasonIds.append(",");
                                            }
                                        } else {
                                            filter.reasonIdPosList.add(0);
                                        }
                                    }
                                    filter.reasonIds = reasonIds.toString();
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_ADD_TIME:
                                    if (iterator.hasNext()) {
                                        int pos = iterator.next();
                                        filter.timeRangPos = pos;
                                        // Position 5 is the custom range, and its text comes from
                                        // the presenter. Preset positions 0 to 4 are converted by
                                        // buildTimeRang.
                                        if (pos == 5) {
                                            filter.timeRang = presenter.getAddTimeName(pos);
                                        } else {
                                            filter.timeRang = filter.buildTimeRang(pos);
                                        }
                                    }
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_NUM:
                                    StringBuffer wrongTypeIds = new StringBuffer();
                                    while (iterator.hasNext()) {
                                        int pos = iterator.next();
                                        if (pos > 0) {
                                            filter.wrongCountIdPosList.add(pos);
                                            wrongTypeIds.append(String.valueOf(presenter.getWrongTypeId(pos - 1)));
                                            if (iterator.hasNext()) {
                                                wrongTypeIds.append(",");
                                            }
                                        } else {
                                            filter.wrongCountIdPosList.add(0);
                                        }
                                    }
                                    filter.wrongTypeId = wrongTypeIds.toString();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
        // Without an activity there is nothing to receive the result, so the screen is left open.
        if (getActivity() != null) {
            LogUtils.log(filter.toString());
            Intent resultIntent = new Intent();
            resultIntent.putExtra(StudySearchFilterModel.class.getSimpleName(), filter);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            finishUI();
        }
    }

    private void loadInitialData() {
        // Starts the editing chain. The steps run in this order: classes, sources, degrees, wrong
        // reasons, labels, and then rendering.
        presenter.loadClasses();
    }

    /**
     * Handles the confirm button according to the mode. The refresh event is posted first, before
     * any save has started or finished.
     */
    private void onConfirm() {
        EventBusHelper.getInstance().post(new StudyRefreshListEvent());
        if (type == 3) {
            // Type 3 updates the content when it already belongs to a class group (a group id of 1
            // or more), and adds it as new otherwise.
            if (getContentModel() != null && getContentModel().getGroupId() >= 1) {
                presenter.updatePhoto();
            } else {
                presenter.addPhoto();
            }
        } else if (type == 0) {
            buildSearchFilter();
        } else if (type == 1) {
            if (getActivity() != null) {
                // Selections are copied into createRequest before it is put into the result
                // intent.
                collectTagSelections();
                Intent resultIntent = new Intent();
                resultIntent.putExtra(WordBookCreateRequest.class.getSimpleName(), createRequest);
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                finishUI();
            }
        } else if (type == 4) {
            presenter.saveImages();
        } else {
            presenter.saveStudyContent();
        }
    }

    /**
     * Returns the adapter of the first rendered group with the given id, or null if no such group
     * has been rendered yet. Every caller checks for null.
     */
    private com.libcore.widget.flowlayout.TagAdapter findTagAdapter(int groupId) {
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            View groupView = tagContainer.getChildAt(i);
            if (groupView instanceof LinearLayout) {
                LinearLayout groupContainer = (LinearLayout) groupView;
                if (groupContainer.getChildCount() >= 2) {
                    View tagView = groupContainer.getChildAt(1);
                    if (tagView instanceof TagFlowLayout) {
                        TagFlowLayout tagFlowLayout = (TagFlowLayout) tagView;
                        Object model = tagFlowLayout.getTag(R.id.object_model);
                        if (model instanceof StudyTagModel) {
                            StudyTagModel tagModel = (StudyTagModel) model;
                            if (tagModel.getTagGroupId() == groupId) {
                                return tagFlowLayout.getAdapter();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only ARG_TYPE is set, so extraValue stays null for fragments built here.
     */
    public static StudyTagFilterFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        StudyTagFilterFragment fragment = new StudyTagFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Appends the remark editor below the tag groups on the editing screens and prefills it from
     * the content. getRemark reads it back.
     */
    private void addRemarkView() {
        View remarkView = getLayoutInflater().inflate(R.layout.include_study_add_remark, tagContainer, false);
        TextView titleText = (TextView) remarkView.findViewById(R.id.tvTagTitle);
        titleText.setText(getString(R.string.add_remark));
        remarkInput = remarkView.findViewById(R.id.et_remark);
        if (getContentModel() != null) {
            remarkInput.setText(getContentModel().getRemark());
        }
        tagContainer.addView(remarkView);
    }

    /**
     * Applies the text entered for a group's add entry. The source, label, topic and reason groups
     * hand it to the presenter to create the item. The added-time group instead renames its custom
     * entry and selects it.
     */
    void applyUserTag(StudyTagModel model, String userInput) {
        if (model.getTagGroupId() == StudyTagModel.TAG_GROUP_ID_STUDY_SOURCE) {
            presenter.addSource(userInput);
        } else if (model.getTagGroupId() == StudyTagModel.TAG_GROUP_ID_STUDY_TAG_MORE) {
            presenter.addLabel(userInput);
        } else if (model.getTagGroupId() == StudyTagModel.TAG_GROUP_ID_STUDY_TOPIC_TYPES) {
            presenter.addTopic(userInput);
        } else if (model.getTagGroupId() == StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_REASON) {
            presenter.addWrongReason(userInput);
        } else if (model.getTagGroupId() == StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_ADD_TIME) {
            // Replaces the custom entry at the end with the user-defined prefix plus the range.
            // DateSelectCallback passes the range as "start-end" in year.month.day form.
            timeLabels.remove(timeLabels.size() - 1);
            timeLabels.add(getString(R.string.study_user_defined) + userInput);
            // Once a range is set, the last entry no longer acts as an add button. Later taps on
            // it reselect it and reopen the picker through TagClickListener.
            timeGroupModel.setCanAddGroupMore(false);
            com.libcore.widget.flowlayout.TagAdapter adapter = findTagAdapter(model.getTagGroupId());
            if (adapter != null) {
                // Selects the last entry, which is the renamed custom range.
                adapter.selectPosition(adapter.getCount() - 1);
                adapter.notifyDataChanged();
            }
        }
    }

    /**
     * This accessor and getTagContainer are static so the listener classes in this package can
     * read the mode and the container.
     */
    static int getType(StudyTagFilterFragment fragment) {
        return fragment.type;
    }

    static LinearLayout getTagContainer(StudyTagFilterFragment fragment) {
        return fragment.tagContainer;
    }

    StudyTagPresenter getTagPresenter() {
        return presenter;
    }

    String getStartDate() {
        return startDate;
    }

    void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    String getEndDate() {
        return endDate;
    }

    void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    String getStartDateTime() {
        return startDateTime;
    }

    void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    String getEndDateTime() {
        return endDateTime;
    }

    void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    @Override
    public void showClasses(List<String> options) {
        List<String> allOptions = new ArrayList<>(options);
        allOptions.add(getString(R.string.study_add_class));
        StudyTagModel classModel = new StudyTagModel(getViewString(R.string.study_choose_class_title), allOptions);
        classModel.setCanAddGroupMore(true);
        classModel.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_CLASS);
        StudyContentModel content = getContentModel();
        if (content != null) {
            List<Integer> selected = new ArrayList<>();
            // Only the first option equal to the content's class name is selected. With no match,
            // the selection list stays empty.
            for (int i = 0; i < allOptions.size(); i++) {
                if (TextUtils.equals(allOptions.get(i), content.getGroupName())) {
                    selected.add(i);
                    break;
                }
            }
            classModel.setCurrentSelectedTags(selected);
        }
        tagModels.add(classModel);
        presenter.loadSourceList();
    }

    @Override
    public void showSources(List<String> options) {
        List<String> allOptions;
        switch (type) {
            case 0: {
                // Search mode puts "All" at index 0, so buildSearchFilter maps position p to
                // source p - 1.
                allOptions = new ArrayList<>();
                allOptions.add(getString(R.string.all));
                allOptions.addAll(options);
                String fromTitle = getViewString(R.string.study_from);
                StudyTagModel fromModel = new StudyTagModel(fromTitle, allOptions);
                fromModel.setDialogTitle(getString(R.string.study_from));
                fromModel.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_SOURCE);
                fromModel.setSingleMode(false);
                tagModels.add(fromModel);
                StudySearchFilterModel filter = searchFilter;
                if (filter != null) {
                    // Reuses the positions that buildSearchFilter saved in the previous filter.
                    fromModel.setCurrentSelectedTags(filter.sourceIdPosList);
                }
                presenter.loadDegreeList();
                break;
            }
            case 2:
            case 3:
            case 4: {
                // Editing mode lists sources from index 0 and appends the add entry at the end, so
                // applyTagsRequest maps positions straight to presenter indices.
                allOptions = new ArrayList<>(options);
                allOptions.add(getString(R.string.study_add_from));
                String updateTitle = getViewString(R.string.study_update_title_with_subtitle, getString(R.string.study_from), getString(R.string.long_press_to_remove_tag));
                StudyTagModel fromModel = new StudyTagModel(updateTitle, allOptions);
                fromModel.setDialogTitle(getString(R.string.study_add_from));
                fromModel.setCanAddGroupMore(true);
                fromModel.setSingleMode(true);
                fromModel.setCancelable(true);
                fromModel.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_SOURCE);
                fromModel.setTagGroupSubName(getString(R.string.long_press_to_remove_tag));
                StudyContentModel content = getContentModel();
                if (content != null) {
                    List<Integer> selected = new ArrayList<>();
                    for (int i = 0; i < allOptions.size(); i++) {
                        if (TextUtils.equals(allOptions.get(i), content.getSourceName())) {
                            selected.add(i);
                            break;
                        }
                    }
                    fromModel.setCurrentSelectedTags(selected);
                }
                tagModels.add(fromModel);
                presenter.loadDegreeList();
                break;
            }
        }
    }

    @Override
    public void openAddClassDialog() {
        Bundle args = new Bundle();
        args.putInt("action", 1);
        startActivityForResult(StudyClassUpdateDialog.class, args, 100);
        getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
    }

    @Override
    public void showSortedClasses( List<String> classNames) {
        // An empty list leaves the current group untouched.
        if (classNames.size() < 1) {
            return;
        }
        com.libcore.widget.flowlayout.TagAdapter adapter = findTagAdapter(StudyTagModel.TAG_GROUP_ID_STUDY_CLASS);
        if (adapter != null) {
            adapter.setItems(classNames);
            adapter.addItem(getString(R.string.study_add_class));
            // With names [a, b, c], the items become [a, b, c, add] and index 2, class c, is
            // selected. With a single name, index 0 is not selected.
            int pos = classNames.size() - 1;
            if (pos > 0) {
                adapter.selectPosition(pos);
            }
        }
    }

    @Override
    public void onContentAdded() {
        StudyContentModel content = getContentModel();
        if (content != null && getActivity() != null) {
            StudyHistoryFragment.needsRefresh = true;
            Intent resultIntent = new Intent();
            resultIntent.putExtra("addSuccess", true);
            resultIntent.putExtra(StudyContentModel.class.getSimpleName(), content);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
        finishUI();
    }

    @Override
    public void showDegrees(List<String> options) {
        StudyContentModel content;
        switch (type) {
            case 0: {
                List<String> allOptions = new ArrayList<>();
                allOptions.add(getString(R.string.all));
                StudyTagModel levelModel = new StudyTagModel(getViewString(R.string.study_lever), allOptions);
                // The options are appended after the model has been built, on the same list object
                // the model was given.
                allOptions.addAll(options);
                levelModel.setSingleMode(false);
                levelModel.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_DEGREE);
                tagModels.add(levelModel);
                StudySearchFilterModel filter = searchFilter;
                if (filter != null) {
                    levelModel.setCurrentSelectedTags(filter.degressIdPosList);
                }
                presenter.loadWrongReasonList();
                break;
            }
            case 2:
            case 3:
            case 4: {
                // The editing form has no add entry, so applyTagsRequest maps positions straight
                // to degree indices.
                List<String> allOptions = new ArrayList<>(options);
                StudyTagModel levelModel = new StudyTagModel(getViewString(R.string.study_lever), allOptions);
                levelModel.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_DEGREE);
                levelModel.setSingleMode(true);
                levelModel.setCancelable(true);
                content = getContentModel();
                if (content != null) {
                    List<Integer> selected = new ArrayList<>();
                    for (int i = 0; i < allOptions.size(); i++) {
                        if (TextUtils.equals(allOptions.get(i), content.getDegreeName())) {
                            selected.add(i);
                            break;
                        }
                    }
                    levelModel.setCurrentSelectedTags(selected);
                }
                tagModels.add(levelModel);
                presenter.loadWrongReasonList();
                break;
            }
        }
    }

    @Override
    public void onContentUpdated() {
        StudyContentModel content = getContentModel();
        if (content != null && getActivity() != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(StudyContentModel.class.getSimpleName(), content);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            showToast(getString(R.string.save_success));
        }
        finishUI();
    }

    @Override
    public void showLabels(List<String> options) {
        switch (type) {
            case 0:
                // In search mode the group is skipped when there are no labels, but rendering
                // still runs.
                if (options != null && options.size() > 0) {
                    List<String> allOptions = new ArrayList<>();
                    allOptions.add(getString(R.string.all));
                    allOptions.addAll(options);
                    String moreTagTitle = getViewString(R.string.more_tag);
                    StudyTagModel ocrModel = new StudyTagModel(moreTagTitle, allOptions);
                    ocrModel.setSingleMode(false);
                    ocrModel.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_TAG_MORE);
                    ocrModel.setCancelable(true);
                    tagModels.add(ocrModel);
                    StudySearchFilterModel filter = searchFilter;
                    if (filter != null) {
                        ocrModel.setCurrentSelectedTags(filter.labelIdPosList);
                    }
                }
                // renderTagGroups runs once, after all groups are in tagModels.
                renderTagGroups();
                break;
            case 2:
            case 3:
            case 4:
                List<String> allOptions = new ArrayList<>(options);
                allOptions.add(getString(R.string.add_tag));
                String moreTagTitle = getViewString(R.string.study_update_title_with_subtitle, getString(R.string.more_tag), getString(R.string.long_press_to_remove_tag));
                StudyTagModel ocrModel = new StudyTagModel(moreTagTitle, allOptions);
                ocrModel.setDialogTitle(getString(R.string.add_tag));
                ocrModel.setCanAddGroupMore(true);
                ocrModel.setSingleMode(false);
                ocrModel.setCancelable(true);
                ocrModel.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_TAG_MORE);
                ocrModel.setTagGroupSubName(getString(R.string.long_press_to_remove_tag));
                StudyContentModel content = getContentModel();
                if (content != null) {
                    ArrayList<String> lableNames = content.getLableNames();
                    if (lableNames != null) {
                        List<Integer> selected = new ArrayList<>();
                        // Every option named in the content's labels is preselected, so several
                        // can be chosen. Indices over options equal those in allOptions, because
                        // the add entry sits at the end.
                        for (int i = 0; i < options.size(); i++) {
                            if (lableNames.contains(options.get(i))) {
                                selected.add(i);
                            }
                        }
                        ocrModel.setCurrentSelectedTags(selected);
                    }
                }
                tagModels.add(ocrModel);
                renderTagGroups();
                // Added after rendering, so the remark editor sits below the tag groups.
                addRemarkView();
                break;
        }
    }

    @Override
    public void showWrongCounts(List<String> options) {
        List<String> allOptions = new ArrayList<>();
        allOptions.add(getString(R.string.all));
        allOptions.addAll(options);
        StudyTagModel wrongCountModel = new StudyTagModel(getString(R.string.study_wrong_num), allOptions);
        wrongCountModel.setCanAddGroupMore(false);
        wrongCountModel.setSingleMode(false);
        wrongCountModel.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_NUM);
        StudyContentModel content = getContentModel();
        if (content != null) {
            List<Integer> selected = new ArrayList<>();
            for (int i = 0; i < allOptions.size(); i++) {
                if (TextUtils.equals(allOptions.get(i), content.getSourceName())) {
                    selected.add(i);
                    break;
                }
            }
            wrongCountModel.setCurrentSelectedTags(selected);
        }
        tagModels.add(wrongCountModel);
        renderTagGroups();
    }

    @Override
    public StickerPropertyModel getStickerProperty() {
        return callback.getStickerProperty();
    }

    @Override
    public String getRemark() {
        if (remarkInput != null) {
            return remarkInput.getText().toString();
        }
        return "";
    }

    @Override
    public boolean isSticky() {
        return callback.isSticking();
    }

    @Override
    public void insertTag(int groupId, String text) {
        com.libcore.widget.flowlayout.TagAdapter adapter = findTagAdapter(groupId);
        if (adapter != null) {
            adapter.insertItem(text);
            int pos = adapter.getCount() - 2;
            adapter.selectPosition(pos);
        }
    }

    @Override
    public ArrayList<ImgAttrRequest> getImgAttrs() {
        return callback.getImageAttrs();
    }

    @Override
    public String getProcessedImagePath() {
        File imageFile = FileUtils.getImageFile("tmp_study_camera_process_opencv.png");
        return imageFile != null && imageFile.exists() ? imageFile.getPath() : "";
    }

    @Override
    public void saveContent(StudyContentModel model) {
        callback.saveContent(model);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void showWrongReasons(List<String> options) {
        switch (type) {
            case 0: {
                List<String> allOptions = new ArrayList<>();
                allOptions.add(getString(R.string.all));
                allOptions.addAll(options);
                String wrongReasonTitle = getString(R.string.study_wrong_reason);
                StudyTagModel wrongReasonModel = new StudyTagModel(wrongReasonTitle, allOptions);
                wrongReasonModel.setCanAddGroupMore(false);
                wrongReasonModel.setSingleMode(false);
                wrongReasonModel.setCancelable(false);
                wrongReasonModel.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_REASON);
                StudyContentModel content = getContentModel();
                if (content != null) {
                    List<Integer> selected = new ArrayList<>();
                    for (int i = 0; i < allOptions.size(); i++) {
                        if (TextUtils.equals(allOptions.get(i), content.getReasonName())) {
                            selected.add(i);
                            break;
                        }
                    }
                    wrongReasonModel.setCurrentSelectedTags(selected);
                }
                tagModels.add(wrongReasonModel);
                presenter.loadTopicTypeList();
                break;
            }
            default: {
                List<String> allOptions = new ArrayList<>(options);
                // The trailing entry shows the wrong-reason label and acts as the add entry. Its
                // input dialog is titled with study_add_reason.
                allOptions.add(getString(R.string.study_wrong_reason));
                String updateTitle = getViewString(R.string.study_update_title_with_subtitle, getString(R.string.study_wrong_reason), getString(R.string.long_press_to_remove_tag));
                StudyTagModel wrongReasonModel = new StudyTagModel(updateTitle, allOptions);
                wrongReasonModel.setDialogTitle(getString(R.string.study_add_reason));
                wrongReasonModel.setCanAddGroupMore(true);
                wrongReasonModel.setSingleMode(true);
                wrongReasonModel.setCancelable(true);
                wrongReasonModel.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_REASON);
                wrongReasonModel.setTagGroupSubName(getString(R.string.long_press_to_remove_tag));
                StudyContentModel content = getContentModel();
                if (content != null) {
                    String reasonName = content.getReasonName();
                    List<Integer> selected = new ArrayList<>();
                    // The search runs over options rather than allOptions, so the add entry is
                    // never preselected. The selection is set only when a match is found.
                    for (int i = 0; i < options.size(); i++) {
                        if (TextUtils.equals(options.get(i), reasonName)) {
                            selected.add(i);
                            wrongReasonModel.setCurrentSelectedTags(selected);
                            break;
                        }
                    }
                }
                tagModels.add(wrongReasonModel);
                presenter.loadLabelList();
                break;
            }
        }
    }

    @Override
    protected void findViewById() {
        confirmButton = (TextView) findViewById(R.id.btnConfirm);
        if (callback != null) {
            if (presenter == null) {
                presenter = new StudyTagPresenter(this);
            }
            findViewById(R.id.btnConfirm).setOnClickListener(this);
            searchFilter = callback.getSearchFilter();
            tagModels = new ArrayList<>();
            tagContainer = (LinearLayout) findViewById(R.id.ll_container);
            // The progress indicator stays visible until renderTagGroups hides it at the end of
            // the chain.
            callback.progressShow();
            if (type == 0) {
                buildSearchFilterTags();
                confirmButton.setText(R.string.ok);
            } else if (type == 1) {
                // Export settings need no presenter data, so they are built and rendered at once.
                confirmButton.setText(R.string.ok);
                buildExportSettings();
                renderTagGroups();
            } else if (type == 2 || type == 3 || type == 4) {
                loadInitialData();
            }
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_study_tag_list_filter;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void finishUI() {
        if (callback != null) {
            callback.finishUI();
        }
    }

    @Override
    public String getContent() {
        if (callback != null) {
            return callback.getContent();
        }
        return "";
    }

    @Override
    public String getViewString(int resId, Object... formatArgs) {
        String format = getString(resId);
        if (formatArgs.length < 1) {
            return format;
        }
        return String.format(Locale.getDefault(), format, formatArgs);
    }

    @Override
    public void removeTag(int pos, int groupId) {
        com.libcore.widget.flowlayout.TagAdapter adapter = findTagAdapter(groupId);
        if (adapter != null) {
            adapter.removeItem(pos);
        }
    }

    @Override
    public void showTopicTypes(final List<String> options) {
        switch (type) {
            case 0: {
                List<String> allOptions = new ArrayList<>();
                allOptions.add(getString(R.string.all));
                allOptions.addAll(options);
                String topicTypeTitle = getString(R.string.topic_types);
                StudyTagModel topicTypeModel = new StudyTagModel(topicTypeTitle, allOptions);
                topicTypeModel.setCanAddGroupMore(false);
                topicTypeModel.setSingleMode(false);
                topicTypeModel.setCancelable(false);
                topicTypeModel.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_TOPIC_TYPES);
                // In search mode the group is multi-choice and cannot be cleared. It is
                // preselected from the content's label names.
                topicTypeModel.setTagGroupSubName(getString(R.string.long_press_to_remove_tag));
                StudyContentModel content = getContentModel();
                if (content != null) {
                    ArrayList<String> lableNames = content.getLableNames();
                    if (lableNames != null) {
                        List<Integer> selected = new ArrayList<>();
                        for (int i = 0; i < options.size(); i++) {
                            if (lableNames.contains(options.get(i))) {
                                selected.add(i);
                            }
                        }
                        topicTypeModel.setCurrentSelectedTags(selected);
                    }
                }
                tagModels.add(topicTypeModel);
                break;
            }
            default: {
                List<String> allOptions = new ArrayList<>(options);
                allOptions.add(getString(R.string.add_tag));
                String updateTitle = getViewString(R.string.study_update_title_with_subtitle, getString(R.string.topic_types), getString(R.string.long_press_to_remove_tag));
                StudyTagModel topicTypeModel = new StudyTagModel(updateTitle, allOptions);
                topicTypeModel.setDialogTitle(getString(R.string.add_tag));
                topicTypeModel.setCanAddGroupMore(true);
                topicTypeModel.setSingleMode(true);
                topicTypeModel.setCancelable(true);
                topicTypeModel.setTagGroupId(StudyTagModel.TAG_GROUP_ID_STUDY_TOPIC_TYPES);
                topicTypeModel.setTagGroupSubName(getString(R.string.long_press_to_remove_tag));
                StudyContentModel content = getContentModel();
                if (content != null) {
                    String topicName = content.getTopicName();
                    List<Integer> selected = new ArrayList<>();
                    for (int i = 0; i < options.size(); i++) {
                        // Only the first option equal to the content's topic name is preselected.
                        if (TextUtils.equals(topicName, options.get(i))) {
                            selected.add(i);
                            topicTypeModel.setCurrentSelectedTags(selected);
                            break;
                        }
                    }
                }
                tagModels.add(topicTypeModel);
                break;
            }
        }
        presenter.loadWrongTypeList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                presenter.loadSortedClasses();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback2) {
            callback = (Callback2) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                onConfirm();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
            extraValue = getArguments().getString(ARG_EXTRA_VALUE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public boolean isOcrContent() {
        return getContentModel() != null && getContentModel().isOCR();
    }

    @Override
    public void onImagesSaved() {
        finishUI();
    }

    @Override
    public StudyContentModel getContentModel() {
        if (callback != null) {
            return callback.getContentModel();
        }
        return null;
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void applyTagsRequest(StudyTagPresenter.TagsTempRequest request) {
        for (int childIndex = 0; childIndex < tagContainer.getChildCount(); childIndex++) {
            View childView = tagContainer.getChildAt(childIndex);
            if (childView instanceof LinearLayout) {
                LinearLayout container = (LinearLayout) childView;
                if (container.getChildCount() >= 2) {
                    View tagLayout = container.getChildAt(1);
                    if (tagLayout instanceof TagFlowLayout) {
                        TagFlowLayout flowLayout = (TagFlowLayout) tagLayout;
                        Object tagData = flowLayout.getTag(R.id.object_model);
                        if (tagData instanceof StudyTagModel) {
                            StudyTagModel tagModel = (StudyTagModel) tagData;
                            Iterator<Integer> selectedIterator = flowLayout.getSelectedList().iterator();
                            switch (tagModel.getTagGroupId()) {
                                case StudyTagModel.TAG_GROUP_ID_STUDY_CLASS:
                                    // A group with nothing selected leaves its request field
                                    // unchanged.
                                    if (selectedIterator.hasNext()) {
                                        int position = selectedIterator.next();
                                        request.groupId = presenter.getGroupId(position);
                                    }
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_DEGREE:
                                    if (selectedIterator.hasNext()) {
                                        int position = selectedIterator.next();
                                        request.degreeId = presenter.getDegreeId(position);
                                    }
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_SOURCE:
                                    if (selectedIterator.hasNext()) {
                                        int position = selectedIterator.next();
                                        request.sourceId = presenter.getSourceId(position);
                                    }
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_TAG_MORE:
                                    StringBuffer labelBuilder = new StringBuffer();
                                    while (selectedIterator.hasNext()) {
                                        int position = selectedIterator.next();
                                        labelBuilder.append(presenter.getLabelId(position));
                                        if (selectedIterator.hasNext()) {
                                            labelBuilder.append(",");
                                        }
                                    }
                                    request.lableIds = labelBuilder.toString();
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_DIFFICULTY:
                                    if (selectedIterator.hasNext()) {
                                        int position = selectedIterator.next();
                                        request.difficultyId = presenter.getDifficultyId(position);
                                    }
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_TOPIC_TYPES:
                                    if (selectedIterator.hasNext()) {
                                        int position = selectedIterator.next();
                                        request.topicId = presenter.getTopicId(position);
                                    }
                                    break;
                                case StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_REASON:
                                    if (selectedIterator.hasNext()) {
                                        int position = selectedIterator.next();
                                        request.reasonId = presenter.getWrongReasonId(position);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The contract the host activity must provide: data for the screen (content, search filter,
     * export request, sticker and image attributes), the progress display, saving and closing.
     */
    public interface Callback2 {
        StickerPropertyModel getStickerProperty();
        void saveContent(StudyContentModel content);
        boolean isSticking();
        ArrayList<ImgAttrRequest> getImageAttrs();
        void finishUI();
        String getContent();
        void progressHide();
        void progressShow();
        WordBookCreateRequest createWordBookRequest();
        StudySearchFilterModel getSearchFilter();
        StudyContentModel getContentModel();
    }
}
