/*
 * Request naming one template by its long id, which stays 0 until setTemplateId is called.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

public class TemplateDetailRequest extends BaseRequestModel {

    private long templateId;

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }
}
