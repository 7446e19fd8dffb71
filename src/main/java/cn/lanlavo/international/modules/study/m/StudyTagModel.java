/*
 * Describes one group of selectable tags for a picker: a group name and the option texts, with
 * switches for single or multiple choice, an add button and a cancel option. The selection is
 * tracked as indices into mList in currentSelectedTags. tagGroupId ties the group to one of the
 * constants declared here.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyTagModel implements Serializable {

    public static final int TAG_GROUP_ID_STUDY_CLASS = 1;

    public static final int TAG_GROUP_ID_STUDY_DEGREE = 2;

    public static final int TAG_GROUP_ID_STUDY_SOURCE = 3;

    public static final int TAG_GROUP_ID_STUDY_TAG_MORE = 4;

    public static final int TAG_GROUP_ID_STUDY_OCR = 5;

    /**
     * TAG_GROUP_ID_STUDY_IMPORT_TIME and TAG_GROUP_ID_CONTENT_ORDER both equal 6, so a group id of
     * 6 matches either constant in any comparison.
     */
    public static final int TAG_GROUP_ID_STUDY_IMPORT_TIME = 6;

    public static final int TAG_GROUP_ID_CONTENT_ORDER = 6;

    public static final int TAG_GROUP_ID_CONTENT_SETTINT = 7;

    public static final int TAG_GROUP_ID_STUDY_DIFFICULTY = 8;

    public static final int TAG_GROUP_ID_STUDY_TOPIC_TYPES = 9;

    public static final int TAG_GROUP_ID_STUDY_WRONG_REASON = 10;

    public static final int TAG_GROUP_ID_STUDY_WRONG_ADD_TIME = 11;

    public static final int TAG_GROUP_ID_STUDY_WRONG_NUM = 12;

    private String tagGroupName;

    private List<String> mList;

    private boolean isSingleMode = true;//默认是单选

    private boolean canAddGroupMore = false;//默认不带添加按钮

    private boolean cancelable = false; //默认不带cancle

    /**
     * Indices point at positions in mList, so replacing mList without resetting this list can
     * leave indices aimed at different or missing options.
     */
    private List<Integer> currentSelectedTags = new ArrayList<>();//当前选中的数据的索引

    private String dialogTitle = "";

    private String tagGroupSubName;

    private int tagGroupId;

    /**
     * Stores the given list reference itself, so later changes made by the caller show up in this
     * model; tagGroupId stays 0 until set.
     */
    public StudyTagModel(String tagGroupName, List<String> mList) {
        this.tagGroupName = tagGroupName;
        this.mList = mList;
    }

    /**
     * Returns the live list, so adding or removing indices through it changes the model's
     * selection.
     */
    public List<Integer> getCurrentSelectedTags() {
        return currentSelectedTags;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public int getTagGroupId() {
        return tagGroupId;
    }

    public String getTagGroupName() {
        return tagGroupName;
    }

    public String getTagGroupSubName() {
        return tagGroupSubName;
    }

    public List<String> getmList() {
        return mList;
    }

    public boolean isCanAddGroupMore() {
        return canAddGroupMore;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isSingleMode() {
        return isSingleMode;
    }

    public void setCanAddGroupMore(boolean canAddGroupMore) {
        this.canAddGroupMore = canAddGroupMore;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Replaces the list reference; passing null makes getCurrentSelectedTags return null.
     */
    public void setCurrentSelectedTags(List<Integer> currentSelectedTags) {
        this.currentSelectedTags = currentSelectedTags;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setSingleMode(boolean singleMode) {
        isSingleMode = singleMode;
    }

    public void setTagGroupId(int tagGroupId) {
        this.tagGroupId = tagGroupId;
    }

    public void setTagGroupName(String tagGroupName) {
        this.tagGroupName = tagGroupName;
    }

    public void setTagGroupSubName(String tagGroupSubName) {
        this.tagGroupSubName = tagGroupSubName;
    }

    public void setmList(List<String> mList) {
        this.mList = mList;
    }
}
