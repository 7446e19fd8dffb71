/*
 * Holds one study group as a LitePal row (through DataSupport) together with its view state:
 * display name, icon URLs, drawable resource ids, a selection flag, a content count and a sort
 * key. doSaveOrUpdate stores it keyed on groupId, so saving a second object with the same groupId
 * updates the existing row instead of adding another. compareTo orders instances by sortId
 * ascending, so a list of groups can be sorted directly with Collections.sort.
 */
package cn.lanlavo.international.modules.study.m;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class ClassModel extends DataSupport implements Serializable, Comparable<ClassModel>{

    /**
     * Reserved ids count down from the zero "none" id: GROUP_ID_OCR is -1 and GROUP_ID_INSERT is
     * -2, each one less than the previous, so they cannot clash with positive group ids.
     */
    public static final int GROUP_ID_NONE = 0;
    public static final int GROUP_ID_OCR = GROUP_ID_NONE - 1;
    public static final int GROUP_ID_INSERT = GROUP_ID_OCR - 1;

    private int groupId;
    private int iconId;
    private String name;
    private boolean isSelected;
    private int studyContentCount;

    private String iconActive;
    private String icon;
    private int selectedResId;
    private int unSelectedResId;
    private int sortId;

    public int getGroupId() {
        return groupId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getStudyContentCount() {
        return studyContentCount;
    }

    public void setStudyContentCount(int studyContentCount) {
        this.studyContentCount = studyContentCount;
    }

    public String getIconActive() {
        return iconActive;
    }

    public void setIconActive(String iconActive) {
        this.iconActive = iconActive;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSelectedResId() {
        return selectedResId;
    }

    public void setSelectedResId(@DrawableRes int selectedResId) {
        this.selectedResId = selectedResId;
    }

    public int getUnSelectedResId() {
        return unSelectedResId;
    }

    public void setUnSelectedResId(@DrawableRes int unSelectedResId) {
        this.unSelectedResId = unSelectedResId;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    @Override
    public String toString() {
        return "ClassModel{" +
                "groupId=" + groupId +
                ", iconId=" + iconId +
                ", name='" + name + '\'' +
                ", isSelected=" + isSelected +
                ", iconActive='" + iconActive + '\'' +
                ", icon='" + icon + '\'' +
                ", selectedResId=" + selectedResId +
                ", unSelectedResId=" + unSelectedResId +
                '}';
    }

    /**
     * The where clause matches rows whose groupId equals this object's groupId. LitePal's
     * saveOrUpdate updates those rows, or inserts a new row when none match.
     */
    public void doSaveOrUpdate() {
        saveOrUpdate("groupId = ?", String.valueOf(groupId));
    }

    /**
     * The sign of the difference gives ascending sortId order: sortId 3 against 5 yields -2, so
     * the first group sorts earlier, and equal sortIds yield 0.
     */
    @Override
    public int compareTo(@NonNull ClassModel o) {
        return this.getSortId() - o.getSortId();
    }
}
