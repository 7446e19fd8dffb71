/*
 * One row of a template list: the template's picture id, name, template id and group id, matching
 * the ids that TemplateDetailRequest sends.
 */
package cn.lanlavo.international.modules.tiaotiaoji.m;

import java.io.Serializable;

/**
 * 模版列表
 */
public class TTJTemplateListItemModel implements Serializable {
    //模版picid
    private String imgView;
    //模版名字
    private String name;
    //模版id
    private int templateId;
    //分组id
    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    public String getImgView() {
        return imgView;
    }

    public String getName() {
        return name;
    }

    public int getTemplateId() {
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

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
