/*
 * Value holder for one theme: an id, name and type, several image strings, outer and text padding
 * for four sides each, and a list of pendants. It only stores and returns values. toString prints
 * every field, which makes it useful for logging a whole theme.
 */
package cn.lanlavo.international.modules.template.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

/**
 * Data class "GetThemesResult".
 */
public class GetThemesResult extends BaseEntity {
    /**
     * Number fields default to zero and the string and list fields to null until set.
     */
    private int themeId;
    /**
     * Separate image strings for background, bottom, effect, head, left, right and view. Each is
     * stored and returned unchanged.
     */
    private String imgBg;
    private String imgBottom;
    private String imgEffect;
    private String imgHead;
    private String imgLeft;
    private String imgRight;
    private String imgView;
    private String name;
    private int type;
    /**
     * Outer padding, one value per side. No unit is applied or converted here.
     */
    private float paddingTop;
    private float paddingLeft;
    private float paddingRight;
    private float paddingBottom;
    /**
     * A second, independent padding set for text. It shares no values with the outer padding
     * above.
     */
    private float textPaddingTop;
    private float textPaddingRight;
    private float textPaddingBottom;
    private float textPaddingLeft;
    /**
     * An unbounded wildcard list, so elements can only be read as Object. The same reference is
     * stored and returned.
     */
    private List<?> pendants;

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getImgBg() {
        return imgBg;
    }

    public void setImgBg(String imgBg) {
        this.imgBg = imgBg;
    }

    public String getImgBottom() {
        return imgBottom;
    }

    public void setImgBottom(String imgBottom) {
        this.imgBottom = imgBottom;
    }

    public String getImgEffect() {
        return imgEffect;
    }

    public void setImgEffect(String imgEffect) {
        this.imgEffect = imgEffect;
    }

    public String getImgHead() {
        return imgHead;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public String getImgLeft() {
        return imgLeft;
    }

    public void setImgLeft(String imgLeft) {
        this.imgLeft = imgLeft;
    }

    public String getImgRight() {
        return imgRight;
    }

    public void setImgRight(String imgRight) {
        this.imgRight = imgRight;
    }

    public String getImgView() {
        return imgView;
    }

    public void setImgView(String imgView) {
        this.imgView = imgView;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(float paddingRight) {
        this.paddingRight = paddingRight;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * Takes an int while the field and its getter are float. Fractional bottom padding therefore
     * cannot be passed through this setter; 7 is stored and read back as 7.0.
     */
    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public float getTextPaddingTop() {
        return textPaddingTop;
    }

    public void setTextPaddingTop(float textPaddingTop) {
        this.textPaddingTop = textPaddingTop;
    }

    public float getTextPaddingRight() {
        return textPaddingRight;
    }

    public void setTextPaddingRight(float textPaddingRight) {
        this.textPaddingRight = textPaddingRight;
    }

    public float getTextPaddingBottom() {
        return textPaddingBottom;
    }

    public void setTextPaddingBottom(float textPaddingBottom) {
        this.textPaddingBottom = textPaddingBottom;
    }

    public float getTextPaddingLeft() {
        return textPaddingLeft;
    }

    public void setTextPaddingLeft(float textPaddingLeft) {
        this.textPaddingLeft = textPaddingLeft;
    }

    public List<?> getPendants() {
        return pendants;
    }

    public void setPendants(List<?> pendants) {
        this.pendants = pendants;
    }

    /**
     * Built by string concatenation. String fields are wrapped in single quotes, so a null prints
     * as 'null'. The pendants list prints through its own toString, and a null list prints as
     * null.
     */
    @Override
    public String toString() {
        return "GetThemesResult{" +
                "themeId=" + themeId +
                ", imgBg='" + imgBg + '\'' +
                ", imgBottom='" + imgBottom + '\'' +
                ", imgEffect='" + imgEffect + '\'' +
                ", imgHead='" + imgHead + '\'' +
                ", imgLeft='" + imgLeft + '\'' +
                ", imgRight='" + imgRight + '\'' +
                ", imgView='" + imgView + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", paddingTop=" + paddingTop +
                ", paddingLeft=" + paddingLeft +
                ", paddingRight=" + paddingRight +
                ", paddingBottom=" + paddingBottom +
                ", textPaddingTop=" + textPaddingTop +
                ", textPaddingRight=" + textPaddingRight +
                ", textPaddingBottom=" + textPaddingBottom +
                ", textPaddingLeft=" + textPaddingLeft +
                ", pendants=" + pendants +
                '}';
    }
}
