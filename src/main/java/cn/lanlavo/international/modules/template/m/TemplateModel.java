/*
 * Describes one template entry, from either local resources or remote data. One constructor fills
 * a preview resource id, a preview URL and the online flag. The other fills name, thumbnail and
 * template resource ids plus the online flag. Every field a constructor leaves out keeps its
 * default of zero, null or false until its setter runs. The name, image URL, theme id, type and
 * selection fields are only set through setters after construction.
 */
package cn.lanlavo.international.modules.template.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class TemplateModel extends BaseEntity {
    /**
     * 推荐 类型图片本地ID
     */
    private int     previewResId;
    /**
     * Set only by the first constructor or its setter; null after the second constructor.
     */
    private String  previewUrl;
    /**
     * The three resource-id fields are set only by the second constructor or their setters, and
     * stay zero after the first constructor.
     */
    private int     templetNameResId;
    private int     templetThumbResId;
    private int     templetResId;
    /**
     * The only field that both constructors set.
     */
    private boolean online;

    private String name;
    /**
     * Three separate image URL strings, stored and returned unchanged, with no choice made between
     * them here.
     */
    private String imgUrl_xh;
    private String imgUrl_xxh;
    private String imgUrl_xxxh;
    private String templateThumbUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declared after its accessors; it starts at zero, as does themeId.
     */
    private int type;

    private int themeId;

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getTemplateThumbUrl() {
        return templateThumbUrl;
    }

    public void setTemplateThumbUrl(String templateThumbUrl) {
        this.templateThumbUrl = templateThumbUrl;
    }

    public String getImgUrl_xh() {
        return imgUrl_xh;
    }

    public void setImgUrl_xh(String imgUrl_xh) {
        this.imgUrl_xh = imgUrl_xh;
    }

    public String getImgUrl_xxh() {
        return imgUrl_xxh;
    }

    public void setImgUrl_xxh(String imgUrl_xxh) {
        this.imgUrl_xxh = imgUrl_xxh;
    }

    public String getImgUrl_xxxh() {
        return imgUrl_xxxh;
    }

    public void setImgUrl_xxxh(String imgUrl_xxxh) {
        this.imgUrl_xxxh = imgUrl_xxxh;
    }

    /**
     * Mutable selection flag, false by default. Neither constructor sets it.
     */
    private boolean isSelected;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getTempletThumbResId() {
        return templetThumbResId;
    }

    public void setTempletThumbResId(int templetThumbResId) {
        this.templetThumbResId = templetThumbResId;
    }

    public int getTempletNameResId() {
        return templetNameResId;
    }

    public void setTempletNameResId(int templetNameResId) {
        this.templetNameResId = templetNameResId;
    }

    public int getTempletResId() {
        return templetResId;
    }

    public void setTempletResId(int templetResId) {
        this.templetResId = templetResId;
    }

    public int getPreviewResId() {
        return previewResId;
    }

    public void setPreviewResId(int previewResId) {
        this.previewResId = previewResId;
    }

    /**
     * Fills only the preview fields and online. The name, thumbnail and template resource ids are
     * left at zero.
     */
    public TemplateModel(int previewResId, String previewUrl, boolean online) {
        this.previewResId = previewResId;
        this.previewUrl = previewUrl;
        this.online = online;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores nameResId in templetNameResId, thumbResId in templetThumbResId and templet in
     * templetResId. previewResId stays zero and previewUrl null.
     */
    public TemplateModel(int nameResId, int thumbResId, int templet, boolean online) {
        this.templetNameResId = nameResId;
        this.templetThumbResId = thumbResId;
        this.templetResId = templet;
        this.online = online;
    }
}
