/*
 * Full record of one draft: its data string, id, owner user id, paper name, remark, and an imgView
 * string alongside an imgPrefix string. It has every field of UpdateLabelDraftRequest plus
 * imgPrefix and userId. A fetched draft's values can therefore be copied field by field into an
 * update request.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

public class DraftInfoResponse extends BaseResponseModel {

    private String data;
    private long draftId;
    /**
     * Kept apart from imgView; this class never joins the two strings.
     */
    private String imgPrefix;
    private String imgView;
    private String paperName;
    private String remark;
    private long userId;

    public String getData() {
        return data;
    }

    public long getDraftId() {
        return draftId;
    }

    public String getImgPrefix() {
        return imgPrefix;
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

    public long getUserId() {
        return userId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public void setImgPrefix(String imgPrefix) {
        this.imgPrefix = imgPrefix;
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

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
