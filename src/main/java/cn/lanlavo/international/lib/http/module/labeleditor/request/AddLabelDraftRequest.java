/*
 * Request for adding a label draft, carrying four strings: data, imgView, paperName and remark.
 * Each string is null until set.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

public class AddLabelDraftRequest extends BaseRequestModel {

    /**
     * The draft content travels as one opaque string, and this class does no encoding or
     * validation on it.
     */
    private String data;

    private String imgView;

    private String paperName;

    private String remark;

    public String getData() {
        return data;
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
