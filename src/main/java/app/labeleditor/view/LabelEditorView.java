/*
 * Adds to the font callbacks an inactivity check, an editor reset, and ways to show loading, the
 * current page, a current-of-total size and a line of text.
 */
package app.labeleditor.view;

/**
 * The label editor's style panel as the font download presenter sees it: fonts, plus the
 * editor's loading, page, size and text state.
 */
public interface LabelEditorView extends FontsView {
    boolean isActivityInactivation();

    void resetEditor();

    void showEditorLoading();

    void showEditorPage(int position);

    void showEditorSize(int current, int total);

    void showEditorText(String msg, int line);
}
