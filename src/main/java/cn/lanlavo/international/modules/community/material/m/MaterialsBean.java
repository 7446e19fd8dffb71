/*
 * Describes one material image: its id, full and small image sources, orientation, pixel size and
 * whether it was collected. It is Serializable, so instances can be put into a Bundle or Intent
 * extra.
 */
package cn.lanlavo.international.modules.community.material.m;

import java.io.Serializable;

public class MaterialsBean implements Serializable {
    private int materialId;
    private String src;
    private String smallImg;
    /**
     * Set explicitly to 0, the same as the Java default, and kept when no orientation is supplied.
     */
    private int orientation = 0;
    private int width;
    private int height;
    /**
     * A per-material collect flag, separate from the group-level isCollected on the models that
     * hold this bean.
     */
    private boolean isCollected;

    public int getHeight() {
        return height;
    }

    public int getMaterialId() {
        return materialId;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public String getSrc() {
        return src;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
