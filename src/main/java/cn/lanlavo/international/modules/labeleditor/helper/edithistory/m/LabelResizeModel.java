/*
 * Pairs a float scale factor with an alignment pair as one serializable value, set together by the
 * constructor.
 */
package cn.lanlavo.international.modules.labeleditor.helper.edithistory.m;

import java.io.Serializable;

import app.geometry.IntPair;

public class LabelResizeModel  implements Serializable {
    /**
     * Stored as a float, so a factor such as 1.5 keeps its fraction rather than being rounded to
     * an int.
     */
    private float scale;
    private IntPair labelAlignModel;

    public LabelResizeModel(float scale, IntPair labelAlignModel) {
        this.scale = scale;
        this.labelAlignModel = labelAlignModel;
    }

    public IntPair getLabelAlignModel() {
        return labelAlignModel;
    }

    public float getScale() {
        return scale;
    }

    public void setLabelAlignModel(IntPair labelAlignModel) {
        this.labelAlignModel = labelAlignModel;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
