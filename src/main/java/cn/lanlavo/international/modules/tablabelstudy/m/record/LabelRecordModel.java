/*
 * Holds one label print record for display and selection. The image path, paper name and print
 * time fill a RecordAdapter row, and isChoose drives its checkbox. timeStamp is kept apart from
 * the printTime text, and draftId apart from draftModel. Neither pair is kept in sync by these
 * setters.
 */
package cn.lanlavo.international.modules.tablabelstudy.m.record;

import cn.lanlavo.international.modules.base.model.BaseEntity2;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;

public class LabelRecordModel extends BaseEntity2 {
    private long timeStamp;
    private String imgPath;
    private String printTime;
    private String paperName;
    /**
     * Starts false, so records are unselected until setChoose(true) is called.
     */
    private boolean isChoose;
    /**
     * Stored separately from draftModel, so setting one leaves the other unchanged.
     */
    private long draftId;

    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPrintTime() {
        return printTime;
    }

    public void setPrintTime(String printTime) {
        this.printTime = printTime;
    }


    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    /**
     * May stay null; only setDraftModel assigns it.
     */
    private LabelEditorDraftModel draftModel;

    public LabelEditorDraftModel getDraftModel() {
        return draftModel;
    }

    public void setDraftModel(LabelEditorDraftModel draftModel) {
        this.draftModel = draftModel;
    }
}
