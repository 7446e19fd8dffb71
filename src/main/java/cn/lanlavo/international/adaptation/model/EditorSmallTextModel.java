/*
 * Holds a width ratio plus default and maximum characters per line, each 0 until set. Unlike the
 * adaptation models beside it, it extends no base and implements no interface, so it is not
 * Serializable. Nothing keeps the default count at or below the maximum.
 */
package cn.lanlavo.international.adaptation.model;

public class EditorSmallTextModel {

    /** 适配宽度的比例 */
    private float widthRatio;
    /** 默认每行字数 */
    private int defaultTextCountPerLine;
    /** 最大每行字数 */
    private int maxTextCountPerLine;

    public EditorSmallTextModel() {

    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public int getDefaultTextCountPerLine() {
        return defaultTextCountPerLine;
    }

    public int getMaxTextCountPerLine() {
        return maxTextCountPerLine;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setDefaultTextCountPerLine(int defaultTextCountPerLine) {
        this.defaultTextCountPerLine = defaultTextCountPerLine;
    }

    public void setMaxTextCountPerLine(int maxTextCountPerLine) {
        this.maxTextCountPerLine = maxTextCountPerLine;
    }
}
