/*
 * Request for changing an existing draft. It has the same data, imgView, paperName and remark
 * strings as AddLabelDraftRequest, plus the draftId that picks which draft is changed.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

public class UpdateLabelDraftRequest extends BaseRequestModel {

    private String data;
    /**
     * A primitive long, so an id that was never set goes out as 0 rather than null.
     */
    private long draftId;
    private String imgView;
    private String paperName;
    private String remark;

    public String getData() {
        return data;
    }

    public long getDraftId() {
        return draftId;
    }

    public String getImgView() {
        return imgView;
    }

    public String getPaperName() {
        return paperName;
    }

    public String getRemark() {
        return remark;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public void setImgView(String imgView) {
        this.imgView = imgView;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
