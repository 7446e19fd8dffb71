/*
 * Pairs a data string with an int templateId as a plain mutable holder on BaseEntity; templateId
 * reads 0 and data reads null until they are set.
 */
package cn.lanlavo.international.modules.factory.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetScheduleDetail extends BaseEntity {

    private String data;
    private int templateId;

    public String getData() {
        return data;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
