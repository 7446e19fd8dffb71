/*
 * Holds an int templateId, width and height and an image string through plain getters and setters
 * on BaseEntity, and adds a toString for logging.
 */
package cn.lanlavo.international.modules.factory.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetScheduleTemplates extends BaseEntity {

    private int height;
    private String imgView;
    private int templateId;
    private int width;

    public int getHeight() {
        return height;
    }

    public String getImgView() {
        return imgView;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImgView(String imgView) {
        this.imgView = imgView;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Prints height, width, imgView, templateId in that order rather than declaration order,
        // and quotes imgView, so a null image shows as 'null' inside the quotes.
        return "GetScheduleTemplates{" +
                "height=" + height +
                ", width=" + width +
                ", imgView='" + imgView + '\'' +
                ", templateId=" + templateId +
                '}';
    }
}
