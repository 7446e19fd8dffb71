/*
 * Draft task used to open a draft for editing: once the model is ready, it hides progress and
 * passes the model to the view's showDraft, doing nothing if the view is null; the image argument
 * is unused.
 */
package labeleditor.presenter;

import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;

class OpenDraftTask extends LabelDraftPresenter.DraftSaveTask {
    final LabelDraftPresenter presenter;

    OpenDraftTask(LabelDraftPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    protected void saveDraft(LabelEditorDraftModel draftModel, String image) {
        if (presenter.isViewNull()) {
            return;
        }
        presenter.mvpView.progressHide();
        presenter.mvpView.showDraft(draftModel);
    }
}
