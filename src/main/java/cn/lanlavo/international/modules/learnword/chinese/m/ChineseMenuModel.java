/*
 * Describes one menu entry with a display name, an icon, a font color, and the menu, dynasty, tag
 * and type ids. The string constants hold key names.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import java.io.Serializable;

public class ChineseMenuModel implements Serializable {
    /**
     * DYNASTYID and TYPEID equal the names of the dynastyId and typeId fields.
     */
    public static final String DYNASTYID="dynastyId";
    public static final String TAGID="dynastyId";
    public static final String TYPEID="typeId";


    /**
     * The int ids default to 0 when never set, so 0 cannot be told apart from a missing id.
     */
    private int dynastyId;
    /**
     * Kept as a string; no parsing or format check happens here.
     */
    private String fontColor;
    private String icon;
    private int menuId;
    private String name;
    private int tagId;
    private int typeId;

    public int getDynastyId() {
        return dynastyId;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getIcon() {
        return icon;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public int getTagId() {
        return tagId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setDynastyId(int dynastyId) {
        this.dynastyId = dynastyId;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
