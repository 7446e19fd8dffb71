/*
 * Draft task for creating a new server draft: once the model and uploaded image URL are ready, it
 * passes both to LabelDraftPresenter.addLabelDraft.
 */
package labeleditor.presenter;

import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;

class AddDraftTask extends LabelDraftPresenter.DraftSaveTask {
    final LabelDraftPresenter presenter;

    AddDraftTask(LabelDraftPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    protected void saveDraft(LabelEditorDraftModel draftModel, String image) {
        presenter.addLabelDraft(draftModel, image);
    }
}
