/*
 * Holds study print settings: a platform number and a text print scale, both starting at 1, and a
 * ViewBean from ImageModel. It extends BaseEntity2 rather than the BaseEntity used by the other
 * models here.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity2;
import cn.lanlavo.international.modules.edit.label.m.ImageModel;

public class StudyPropertyModel extends BaseEntity2 {
    private int platform = 1;
    //智能缩放比例
    private int textSuitablePrintScale = 1;
    /**
     * view is null until set, and getView returns it without a default.
     */
    private ImageModel.ContentBeanX.ViewBean view;

    public int getPlatform() {
        return platform;
    }

    public int getTextSuitablePrintScale() {
        return textSuitablePrintScale;
    }

    public ImageModel.ContentBeanX.ViewBean getView() {
        return view;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setTextSuitablePrintScale(int textSuitablePrintScale) {
        this.textSuitablePrintScale = textSuitablePrintScale;
    }

    public void setView(ImageModel.ContentBeanX.ViewBean view) {
        this.view = view;
    }
}
