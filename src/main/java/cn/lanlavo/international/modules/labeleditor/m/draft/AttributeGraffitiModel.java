/*
 * A single-property bean whose imageUrl has a getter and setter. The value is null until set, and
 * nothing here checks it.
 */
package cn.lanlavo.international.modules.labeleditor.m.draft;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

/**
 * Attributes of a graffiti widget in a label draft: the path of its image.
 */
public class AttributeGraffitiModel extends BaseEntity {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
