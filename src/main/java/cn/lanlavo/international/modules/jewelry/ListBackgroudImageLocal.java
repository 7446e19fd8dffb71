/*
 * A serializable carrier of six drawable resource ids and a template id. Only ids travel in the
 * extra, not bitmaps, so they hold only for the same app build. Every resource id has a getter and
 * setter, but templateId has only a getter, so nothing here sets it and it is 0 on a newly built
 * instance.
 */
package cn.lanlavo.international.modules.jewelry;

import java.io.Serializable;

/**
 * The bundled images of one local to-do list style (head, foot, side strips, item icon and item
 * line), passed to ToDoListLocalActivity as the "backgroudImage" extra. A resource id of 0 means
 * the style has no image for that slot.
 */
public class ListBackgroudImageLocal implements Serializable {
    private int topPicResId;
    /**
     * The id of the foot image, under the name as it stands; like the others, 0 means none.
     */
    private int bottomePicResId;
    /**
     * The id of the icon drawn at each item, 0 when the style has none.
     */
    private int itemLablePicResId;
    /**
     * The id of the line drawn under each item, 0 when the style has none.
     */
    private int itemLinePicResId;
    /**
     * The left and right strip ids are kept separately, so a style may have one strip without the
     * other.
     */
    private int leftPicResId;
    private int rightPicResId;
    /**
     * A long with no setter, so it can only be read here.
     */
    private long templateId;

    public int getTopPicResId() {
        return topPicResId;
    }

    public void setTopPicResId(int topPicResId) {
        this.topPicResId = topPicResId;
    }

    public int getBottomePicResId() {
        return bottomePicResId;
    }

    public void setBottomePicResId(int bottomePicResId) {
        this.bottomePicResId = bottomePicResId;
    }

    public int getItemLablePicResId() {
        return itemLablePicResId;
    }

    public void setItemLablePicResId(int itemLablePicResId) {
        this.itemLablePicResId = itemLablePicResId;
    }

    public int getItemLinePicResId() {
        return itemLinePicResId;
    }

    public void setItemLinePicResId(int itemLinePicResId) {
        this.itemLinePicResId = itemLinePicResId;
    }

    public int getLeftPicResId() {
        return leftPicResId;
    }

    public void setLeftPicResId(int leftPicResId) {
        this.leftPicResId = leftPicResId;
    }

    public int getRightPicResId() {
        return rightPicResId;
    }

    public void setRightPicResId(int rightPicResId) {
        this.rightPicResId = rightPicResId;
    }

    public long getTemplateId() {
        return templateId;
    }
}
