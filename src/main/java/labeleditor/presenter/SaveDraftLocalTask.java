/*
 * Draft task that keeps the draft on the device. When the model is ready and a view is attached,
 * it hides progress, stores the model as JSON through HistoryStore.saveLocalDraft and hides the
 * template loading state; the image argument is unused.
 */
package labeleditor.presenter;

import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;
import cn.lanlavo.international.utils.JsonUtils;

import app.history.HistoryStore;

class SaveDraftLocalTask extends LabelDraftPresenter.DraftSaveTask {
    final LabelDraftPresenter presenter;

    SaveDraftLocalTask(LabelDraftPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    protected void saveDraft(LabelEditorDraftModel draftModel, String image) {
        if (presenter.isViewNull()) {
            return;
        }
        presenter.mvpView.progressHide();
        HistoryStore.saveLocalDraft(JsonUtils.toJson2(draftModel));
        presenter.mvpView.hideTemplateLoading();
    }
}
