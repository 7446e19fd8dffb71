/*
 * Serializable bean holding a width ratio and one characters-per-line count. Both stay 0 until
 * their setters run, and neither setter checks its value.
 */
package cn.lanlavo.international.adaptation.model;

public class EditorSmallTextDefaultAdaptationModel extends BaseAdaptationModel {


    /** 适配宽度的比例 */
    private float widthRatio;
    /** 每行字数 */
    private int textCountPerLine;

    public EditorSmallTextDefaultAdaptationModel() {

    }

    public int getTextCountPerLine() {
        return textCountPerLine;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public void setTextCountPerLine(int textCountPerLine) {
        this.textCountPerLine = textCountPerLine;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

}
