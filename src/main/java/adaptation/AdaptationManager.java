/*
 * Builds a fresh editor layout model on each call from PaperWidthUtil, so it reflects the printer
 * connected at that moment.
 */
package adaptation;

import app.adaptation.PaperWidthUtil;

import cn.lanlavo.international.adaptation.model.EditorBaseDefaultAdaptationModel;

/**
 * Layout of the text editors for the current print width: the editor is as much wider than the
 * screen as the print width is wider than the 384-dot head.
 */
public class AdaptationManager {

    public static EditorBaseDefaultAdaptationModel getDefaultModel() {
        EditorBaseDefaultAdaptationModel model = new EditorBaseDefaultAdaptationModel();
        model.setWidthRatio(PaperWidthUtil.getWidthRatio());
        // An unknown width of 0 is stored as 384, which matches the ratio of 1.0 that
        // getWidthRatio gives for it.
        model.setCurrentPaperWidth(PaperWidthUtil.resolvePaperWidth(PaperWidthUtil.getCurrentPaperWidth()));
        return model;
    }
}
