/*
 * Finishes a draft save once the editor text has been serialized. It passes that text string to
 * the label presenter, along with the captured bitmap and the element list held by SaveRunnable.
 * It also passes the editor's print width, content ratio, theme, label type and save type. The
 * activity's textId decides whether a new draft is created or an existing one is updated.
 */
package cn.lanlavo.international.modules.edit.editor.v;

import android.graphics.Bitmap;

import cn.lanlavo.international.utils.PrintDataUtils;
import app.label2.LabelPresenter;

class DraftSaveCallback implements PrintDataUtils.TextCallback {
    DraftSaveCallback(final SaveRunnable saveRunnable, final Bitmap bitmap) {
        this.saveRunnable = saveRunnable;
        this.bitmap = bitmap;

    }


    @Override
    public void onSuccess(final String s) {
        // A textId of 0 means no stored draft is being edited, so a new draft is saved. Any other
        // value is passed as the last argument, so that draft is updated instead.
        if (this.saveRunnable.saveCallback.activity.textId == 0) {
            this.saveRunnable.saveCallback.activity.getLabelPresenter().saveLabelDraft(
                    this.bitmap,
                    this.saveRunnable.saveCallback.activity.editorWidget.getPrintWidth(),
                    this.saveRunnable.saveCallback.activity.editorWidget.getContentRatio(),
                    this.saveRunnable.list,
                    s,
                    this.saveRunnable.saveCallback.activity.editorWidget.getThemeName(),
                    this.saveRunnable.saveCallback.activity.labelType,
                    this.saveRunnable.saveCallback.saveType);
            return;
        }
        this.saveRunnable.saveCallback.activity.getLabelPresenter().updateLabelDraft(
                this.bitmap,
                this.saveRunnable.saveCallback.activity.editorWidget.getPrintWidth(),
                this.saveRunnable.saveCallback.activity.editorWidget.getContentRatio(),
                this.saveRunnable.list,
                s,
                this.saveRunnable.saveCallback.activity.editorWidget.getThemeName(),
                this.saveRunnable.saveCallback.activity.labelType,
                this.saveRunnable.saveCallback.saveType,
                this.saveRunnable.saveCallback.activity.textId);
    }

    final SaveRunnable saveRunnable;
    final Bitmap bitmap;

}
