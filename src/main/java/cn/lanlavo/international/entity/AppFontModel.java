/*
 * Font choice item with a font name, icon resource ids for its selected and unselected states, and
 * a selection flag. The fields are public and also have matching getters and setters.
 */
package cn.lanlavo.international.entity;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class AppFontModel extends BaseEntity {
    public String fontName;
    public int IconResIdSelected;
    public int IconResIdUnselected;
    public boolean isSelected;

    /**
     * Sets only the name and the flag; both icon ids stay 0 until their setters are called.
     */
    public AppFontModel(String fontName, boolean isSelected) {
        this.fontName = fontName;
        this.isSelected = isSelected;
    }

    public String getFontName() {
        return fontName;
    }

    public int getIconResIdSelected() {
        return IconResIdSelected;
    }

    public int getIconResIdUnselected() {
        return IconResIdUnselected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setIconResIdSelected(int iconResIdSelected) {
        IconResIdSelected = iconResIdSelected;
    }

    public void setIconResIdUnselected(int iconResIdUnselected) {
        IconResIdUnselected = iconResIdUnselected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
