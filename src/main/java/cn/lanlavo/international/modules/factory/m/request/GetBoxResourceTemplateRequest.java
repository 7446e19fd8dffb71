/*
 * Holds sysType, type and templateId as request fields, extending BaseRequestEntity rather than
 * UserRequest.
 */
package cn.lanlavo.international.modules.factory.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class GetBoxResourceTemplateRequest extends BaseRequestEntity {

    /**
     * Starts at 1 rather than 0, so it reads 1 unless setSysType overrides it.
     */
    private int sysType = 1;

    private int type;
    private long templateId;

    public int getSysType() {
        return sysType;
    }

    public long getTemplateId() {
        return templateId;
    }

    public int getType() {
        return type;
    }

    public void setSysType(int sysType) {
        this.sysType = sysType;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
