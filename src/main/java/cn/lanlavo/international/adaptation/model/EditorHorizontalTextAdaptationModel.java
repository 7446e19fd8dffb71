/*
 * Mutable bean holding a default text size, a height ratio and a maximum line count, each 0 until
 * set and never checked for range. EditorHorizontalTextDefaultAdaptationModel has the same fields
 * and accessors but is a separate type, so neither can stand in for the other.
 */
package cn.lanlavo.international.adaptation.model;

public class EditorHorizontalTextAdaptationModel extends BaseAdaptationModel {


    /** 默认字体大小 */
    private int defaultTextSize;
    /** 适配高度的比例 */
    private float heightRatio;
    /** 最大行数 */
    private int maxLineCount;


    public EditorHorizontalTextAdaptationModel() {

    }

    public int getDefaultTextSize() {
        return defaultTextSize;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public void setDefaultTextSize(int defaultTextSize) {
        this.defaultTextSize = defaultTextSize;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }
}
