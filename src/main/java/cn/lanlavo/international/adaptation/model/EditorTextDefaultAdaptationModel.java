/*
 * Adds a default text size to the per-line counts, width ratio and paper width it inherits from
 * EditorBaseDefaultAdaptationModel.
 */
package cn.lanlavo.international.adaptation.model;

public class EditorTextDefaultAdaptationModel extends EditorBaseDefaultAdaptationModel {

    /** 默认字体大小 */
    private int defaultTextSize;

    public EditorTextDefaultAdaptationModel() {
        super();

    }

    public int getDefaultTextSize() {
        return defaultTextSize;
    }

    public void setDefaultTextSize(int defaultTextSize) {
        this.defaultTextSize = defaultTextSize;
    }
}
