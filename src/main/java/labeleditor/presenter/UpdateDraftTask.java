/*
 * Draft task that overwrites an existing server draft: it passes the draft id given at
 * construction, with the model and uploaded image URL, to LabelDraftPresenter.updateLabelDraft.
 */
package labeleditor.presenter;

import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;

class UpdateDraftTask extends LabelDraftPresenter.DraftSaveTask {
    final LabelDraftPresenter presenter;
    final long draftId;

    UpdateDraftTask(LabelDraftPresenter presenter, long draftId) {
        presenter.super();
        this.presenter = presenter;
        this.draftId = draftId;
    }

    @Override
    protected void saveDraft(LabelEditorDraftModel draftModel, String image) {
        presenter.updateLabelDraft(draftId, draftModel, image);
    }
}
