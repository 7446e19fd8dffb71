/*
 * Builds a fresh banner-editor layout model on each call, using the printer width read at that
 * moment.
 */
package app.adaptation;

import cn.lanlavo.international.adaptation.model.EditorHorizontalTextAdaptationModel;

/**
 * Layout of the horizontal (banner) text editor for the current print width: the page height
 * grows with the width, one line of base text fills it, at the editor's default size of 25 %.
 */
public class EditorAdaptationProvider {

    public static EditorHorizontalTextAdaptationModel getHorizontalTextModel() {
        EditorHorizontalTextAdaptationModel model = new EditorHorizontalTextAdaptationModel();
        // The width ratio is reused as the height ratio: a 576-dot printer gives 1.5, so the
        // banner page is half as tall again.
        model.setHeightRatio(PaperWidthUtil.getWidthRatio());
        model.setMaxLineCount(1);
        model.setDefaultTextSize(25);
        return model;
    }
}
