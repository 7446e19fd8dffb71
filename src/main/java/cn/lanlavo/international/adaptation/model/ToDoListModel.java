/*
 * Holds the text size and text unit for to-do items. Both must be passed to the constructor, and
 * setters can change them later.
 */
package cn.lanlavo.international.adaptation.model;

public class ToDoListModel extends BaseAdaptationModel {


    /** 待办事项文字尺寸的单位 */
    private int textUnit;
    private float textSize;


    /**
     * The size comes first and the unit second, the reverse of the field declaration order.
     */
    public ToDoListModel(float textSize, int textUnit) {

        this.textSize = textSize;
        this.textUnit = textUnit;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextUnit() {
        return textUnit;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextUnit(int textUnit) {
        this.textUnit = textUnit;
    }
}
