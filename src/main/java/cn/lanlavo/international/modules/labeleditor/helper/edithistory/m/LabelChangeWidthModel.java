/*
 * Records a label size as a width and height together with an alignment pair, as one serializable
 * value; all three are given at construction and each can be replaced by its setter.
 */
package cn.lanlavo.international.modules.labeleditor.helper.edithistory.m;

import java.io.Serializable;

import app.geometry.IntPair;

public class LabelChangeWidthModel implements Serializable {
    private int width;
    private int height;
    private IntPair labelAlignModel;

    /**
     * Width comes before height; the alignment pair is kept as given, not copied.
     */
    public LabelChangeWidthModel(int width, int height, IntPair labelAlignModel) {
        this.width = width;
        this.height = height;
        this.labelAlignModel = labelAlignModel;
    }

    public int getHeight() {
        return height;
    }

    public IntPair getLabelAlignModel() {
        return labelAlignModel;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLabelAlignModel(IntPair labelAlignModel) {
        this.labelAlignModel = labelAlignModel;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
