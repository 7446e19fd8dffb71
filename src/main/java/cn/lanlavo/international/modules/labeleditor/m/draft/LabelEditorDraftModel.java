/*
 * Describes a whole draft: paper id, name and group id, a background image path, canvas width and
 * height, two layout flags, and the list of widget drafts placed on it. Apart from version, every
 * field starts at 0, false or null.
 */
package cn.lanlavo.international.modules.labeleditor.m.draft;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

import java.util.List;

public class LabelEditorDraftModel extends BaseEntity {
    private  int version = 1; //   默认版本号为1
    /**
     * paperId and paperGroupId are longs while the canvas sizes are ints, so ids wider than the
     * int range fit but sizes do not.
     */
    private  long paperId;
    private  String paperName;
    private String paperBgUrl; // 画布背景图片路径
    private  int paperWidth; //  画布宽度
    private  int paperHeight;//  画布高度
    private  boolean isFixedLength;    //   是否固定长度
    private  boolean isContinuity;    //  是否连续
    private long paperGroupId;  // 组Id
    /**
     * widgets starts as null rather than an empty list, so getWidgets() must be null-checked until
     * setWidgets has been called.
     */
    private List<LabelWidgetDraftModel> widgets;

    public String getPaperBgUrl() {
        return paperBgUrl;
    }

    public long getPaperGroupId() {
        return paperGroupId;
    }

    public int getPaperHeight() {
        return paperHeight;
    }

    public long getPaperId() {
        return paperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public int getVersion() {
        return version;
    }

    public List<LabelWidgetDraftModel> getWidgets() {
        return widgets;
    }

    public boolean isContinuity() {
        return isContinuity;
    }

    public boolean isFixedLength() {
        return isFixedLength;
    }

    public void setContinuity(boolean continuity) {
        isContinuity = continuity;
    }

    public void setFixedLength(boolean fixedLength) {
        isFixedLength = fixedLength;
    }

    public void setPaperBgUrl(String paperBgUrl) {
        this.paperBgUrl = paperBgUrl;
    }

    public void setPaperGroupId(long paperGroupId) {
        this.paperGroupId = paperGroupId;
    }

    public void setPaperHeight(int paperHeight) {
        this.paperHeight = paperHeight;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getWidgets().
     */
    public void setWidgets(List<LabelWidgetDraftModel> widgets) {
        this.widgets = widgets;
    }
}
