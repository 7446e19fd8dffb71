/*
 * Holds one TextPrintModel alongside the screen's Context. The model is null until
 * setTextPrintModel is called, and getTextPrintModel returns that same object rather than a copy.
 */
package presenter;

import android.content.Context;

import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import mvp.base.BasePresenter;

/**
 * Presenter of the vertical text print screens: holds the text print draft the screen shows.
 */
public class PrintPreviewPresenter extends BasePresenter<Context> {

    private TextPrintModel textPrintModel;

    public PrintPreviewPresenter(Context view) {
        super(view);
    }

    public TextPrintModel getTextPrintModel() {
        return textPrintModel;
    }

    public void setTextPrintModel(TextPrintModel textPrintModel) {
        this.textPrintModel = textPrintModel;
    }
}
