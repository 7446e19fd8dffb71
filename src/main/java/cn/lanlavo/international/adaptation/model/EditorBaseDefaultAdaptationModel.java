/*
 * Mutable bean for an editor's per-paper defaults: default and maximum characters per line, a
 * width ratio and the current paper width. Each field stays 0 until its setter runs, and no setter
 * checks its range or how the values relate to each other. EditorTextDefaultAdaptationModel
 * extends it with a default text size. Its base makes it Serializable.
 */
package cn.lanlavo.international.adaptation.model;

public class EditorBaseDefaultAdaptationModel extends BaseAdaptationModel {


    /** 默认每行字数 */
    private int defaultTextCountPerLine;
    /** 最多每行字数 */
    private int maxTextCountPerLine;
    /** 当前纸张适配比例 */
    private float widthRatio;
    /** 当前纸张宽度 */
    private float currentPaperWidth;


    /**
     * Leaves all four fields at 0. Callers must set them before they are read as real values.
     */
    public EditorBaseDefaultAdaptationModel() {

    }

    public float getCurrentPaperWidth() {
        return currentPaperWidth;
    }

    public int getDefaultTextCountPerLine() {
        return defaultTextCountPerLine;
    }

    public int getMaxTextCountPerLine() {
        return maxTextCountPerLine;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public void setCurrentPaperWidth(float currentPaperWidth) {
        this.currentPaperWidth = currentPaperWidth;
    }

    public void setDefaultTextCountPerLine(int defaultTextCountPerLine) {
        this.defaultTextCountPerLine = defaultTextCountPerLine;
    }

    public void setMaxTextCountPerLine(int maxTextCountPerLine) {
        this.maxTextCountPerLine = maxTextCountPerLine;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }
}
