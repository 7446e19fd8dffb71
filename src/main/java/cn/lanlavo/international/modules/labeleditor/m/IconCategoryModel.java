/*
 * Groups icons under a category, holding a type number, a title string resource id and a list of
 * Integer values for its icons.
 */
package cn.lanlavo.international.modules.labeleditor.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class IconCategoryModel extends BaseEntity {
    private int titleResId;
    private int type;
    private List<Integer> iconList;

    /**
     * Leaves iconList null, so getIconList returns null until setIconList is called.
     */
    public IconCategoryModel(int type, int titleResId) {
        this.type = type;
        this.titleResId = titleResId;
    }

    public List<Integer> getIconList() {
        return iconList;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getType() {
        return type;
    }

    public void setIconList(List<Integer> iconList) {
        this.iconList = iconList;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through
     * getIconList.
     */
    public IconCategoryModel(int type, int titleResId, List<Integer> iconList) {
        this.type = type;
        this.titleResId = titleResId;
        this.iconList = iconList;
    }


}
