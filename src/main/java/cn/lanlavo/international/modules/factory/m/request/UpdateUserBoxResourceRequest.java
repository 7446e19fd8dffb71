/*
 * Carries the same data, img, templateId and type fields as AddUserBoxResourceRequest plus a long
 * textId, all as plain accessors on UserRequest.
 */
package cn.lanlavo.international.modules.factory.m.request;

import cn.lanlavo.international.api.request.UserRequest;

public class UpdateUserBoxResourceRequest extends UserRequest {

    private String data;
    private String img;
    private long templateId;
    /**
     * Reads 0 when unset, and nothing here rejects that value, so callers must set it explicitly.
     */
    private long textId;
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

    public long getTextId() {
        return textId;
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

    public void setTextId(long textId) {
        this.textId = textId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
