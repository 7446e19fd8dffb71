/*
 * Extends the font callbacks with access to the editor and its presenter, so the draft code can
 * read what to save. It also offers progress show and hide and one callback for each result of
 * loading a template or of saving or reading a draft.
 */
package app.labeleditor.view;

import app.label.LabelEditorPresenter;

import cn.lanlavo.international.lib.http.module.labeleditor.response.TemplateDetailResponse;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;
import cn.lanlavo.international.modules.labeleditor.widget.editor.NormalLabelEditor;

/**
 * The label editor screen as its draft presenter sees it: the editor to save from, progress, and
 * the outcome of loading templates and saving drafts.
 */
public interface TemplateEditView extends FontsView {

    void progressShow();

    void progressHide();

    NormalLabelEditor getLabelEditor();

    LabelEditorPresenter getEditorPresenter();

    void showTemplateDetail(TemplateDetailResponse response);

    /**
     * A draft read back for printing.
     */
    void showDraft(LabelEditorDraftModel draftModel);

    /**
     * A new draft was saved under this id.
     */
    void showTemplateId(long draftId);

    /**
     * An existing draft was updated.
     */
    void showEmptyTemplate();

    /**
     * The local draft was saved.
     */
    void hideTemplateLoading();

    /**
     * Save outcomes arrive as text: a success message, a save error or another message about the
     * save. showTemplateError carries the template-side error instead.
     */
    void showSaveSuccess(String message);

    void showTemplateError(String message);

    void showSaveError(String message);

    void showSaveMessage(String message);
}
