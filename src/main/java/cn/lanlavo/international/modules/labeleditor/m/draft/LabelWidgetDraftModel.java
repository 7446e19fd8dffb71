/*
 * A mutable bean for one widget, with an int type, float size and center, an int angle, and an
 * attribute string. Every field has a getter and setter, and nothing here checks ranges or ties
 * the attribute to the type.
 */
package cn.lanlavo.international.modules.labeleditor.m.draft;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

/**
 * One widget of a label draft: its type, size and center on the paper (scaled by the paper's
 * ratio), its angle, and its type's attributes as JSON.
 */
public class LabelWidgetDraftModel extends BaseEntity {
    /**
     * The type decides which attribute shape the JSON string holds; this class does not check that
     * they match.
     */
    private int type;
    /**
     * Width, height and center are floats in the same scaled units, so a widget's box spans
     * centerX minus width/2 to centerX plus width/2.
     */
    private float width;
    private float height;
    private float centerX;
    private float centerY;
    /**
     * The angle is a whole number of degrees; any fraction is lost when it is stored here.
     */
    private int angle;
    /**
     * The JSON is kept as text and is not parsed here.
     */
    private String attribute;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }
}
