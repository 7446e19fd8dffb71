/*
 * A serializable width and height pair with plain getters and setters. Nothing limits the two
 * values, so zero or negative sizes pass through.
 */
package cn.lanlavo.international.modules.community.subscription.widget.m;

import java.io.Serializable;

/**
 * Size of an image block, stored as JSON in the block's attribute.
 */
public class EditorImageAttrModel implements Serializable {

    /**
     * Both are ints and stay 0 when the stored JSON has no value for them.
     */
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
