/*
 * One entry of a draft list: its id, owner user id, imgView, paper name, remark and creation time.
 * Compared with DraftInfoResponse, it has no data or imgPrefix fields but adds createTime.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

public class DraftListResponse extends BaseResponseModel {

    /**
     * The creation time is held as the raw string, with no parsing or time zone handling here.
     */
    private String createTime;
    /**
     * A long id, the same type that DraftInfoRequest and DeleteLabelDraftRequest take for a draft.
     */
    private long draftId;
    private String imgView;
    private String paperName;
    private String remark;
    private long userId;

    public String getCreateTime() {
        return createTime;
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

    public long getUserId() {
        return userId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
