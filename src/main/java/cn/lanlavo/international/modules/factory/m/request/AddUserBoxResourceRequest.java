/*
 * Carries data and img strings, a long templateId and an int type as request fields on
 * UserRequest, with plain accessors and no validation.
 */
package cn.lanlavo.international.modules.factory.m.request;

import cn.lanlavo.international.api.request.UserRequest;

public class AddUserBoxResourceRequest extends UserRequest {

    private String data;
    private String img;
    private long templateId;
    /**
     * Reads 0 when unset, and no allowed values are checked in this class.
     */
    private int type;

    public String getData() {
        return data;
    }

    public String getImg() {
        return img;
    }

    public long getTemplateId() {
        return templateId;
    }

    public int getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
