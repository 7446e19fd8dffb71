/*
 * View contract with paired outcomes, delete error or success and template error or loaded model,
 * plus the loading methods inherited from LoadingView.
 */
package views;

import app.view.LoadingView;
import cn.lanlavo.international.modules.vcard.m.VCardEditModel;

/**
 * Card preview that deletes the card or loads its template for editing (CardEditPresenter).
 */
public interface CardEditView extends LoadingView {
    void showDeleteError(String message);

    void onDeleteSuccess();

    void showTemplateError(String message);

    void showCardTemplate(VCardEditModel model);
}
