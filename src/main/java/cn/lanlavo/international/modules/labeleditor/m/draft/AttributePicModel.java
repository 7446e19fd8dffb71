/*
 * Holds an integer filter type and an image URL string as a mutable bean; both start as 0 and
 * null, and setters accept any value unchecked.
 */
package cn.lanlavo.international.modules.labeleditor.m.draft;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class AttributePicModel extends BaseEntity {
    private int filterType;
    private String imageUrl;

    public int getFilterType() {
        return filterType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
