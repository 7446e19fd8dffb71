/*
 * Holds one template preview: a local resource id, a preview URL and an online flag. All three are
 * set together by its only constructor and can be changed later through setters. It takes the same
 * three arguments as TemplateModel's first constructor.
 */
package cn.lanlavo.international.modules.template.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class TemplatePreviewModel extends BaseEntity {
    /**
     * 推荐 类型图片本地ID
     */
    private int     resId;
    private String  previewUrl;
    /**
     * 是否为线上模板
     */
    private boolean online;

    /**
     * The only constructor, so every instance gets explicit values for all three fields.
     */
    public TemplatePreviewModel(int resId, String previewUrl, boolean online) {
        this.resId = resId;
        this.previewUrl = previewUrl;
        this.online = online;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

}
