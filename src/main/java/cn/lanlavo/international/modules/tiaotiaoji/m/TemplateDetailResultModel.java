/*
 * Returns one template's detail: the background picture id and its pixel size, the template's name
 * and ids, and its content as BaseViewModel entries whose content is TemplateTextModel. A TTJModel
 * keeps this object as its scene.
 */
package cn.lanlavo.international.modules.tiaotiaoji.m;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 模版详情
 */
public class TemplateDetailResultModel implements Serializable {
    //模版卡片picid
    private String imgBg;
    //模版背景宽度
    private int imgBgWidth;
    //模版背景高度
    private int imgBgHeight;
    //模版id
    private int templateId;
    //模版名字
    private String name;
    //组id
    private int groupId;
    //模板内容
    private ArrayList<BaseViewModel<TemplateTextModel>> data;

    /**
     * Entries keep their list order, and each entry carries its own type string.
     */
    public ArrayList<BaseViewModel<TemplateTextModel>> getData() {
        return data;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getImgBg() {
        return imgBg;
    }

    public int getImgBgHeight() {
        return imgBgHeight;
    }

    public int getImgBgWidth() {
        return imgBgWidth;
    }

    public String getName() {
        return name;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setData(ArrayList<BaseViewModel<TemplateTextModel>> data) {
        this.data = data;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setImgBg(String imgBg) {
        this.imgBg = imgBg;
    }

    public void setImgBgHeight(int imgBgHeight) {
        this.imgBgHeight = imgBgHeight;
    }

    public void setImgBgWidth(int imgBgWidth) {
        this.imgBgWidth = imgBgWidth;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
