/*
 * One template entry: its group id, imgView string, name, remark and template id.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

public class LabelTemplateResponse extends BaseResponseModel {

    /**
     * An int here but a long in LabelTemplateRequest, so reusing it in that request widens without
     * loss.
     */
    private int groupId;
    private String imgView;
    private String name;
    private String remark;
    /**
     * The same long type that TemplateDetailRequest.setTemplateId takes; it is 0 until set.
     */
    private long templateId;

    public int getGroupId() {
        return groupId;
    }

    public String getImgView() {
        return imgView;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setImgView(String imgView) {
        this.imgView = imgView;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }
}
