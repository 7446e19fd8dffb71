/*
 * View model that forwards text wrapping, grid visibility, both listeners, the editor state and
 * refresh requests to an EditorPresenter, and keeps no editor state of its own.
 */
package app.editor;

/**
 * 注释：编辑器视图模型
 */
public class EditorViewModel extends androidx.recyclerview.widget.d_2 {

    /**
     * Field initializers run after super(...) returns, so D() is called once the constructor has
     * passed up its new EditorPresenter. The cast throws ClassCastException if D() returns any
     * other type.
     */
    private EditorPresenter presenter = (EditorPresenter) D();

    public EditorViewModel() {
        super(new EditorPresenter());
    }

    /**
     * Asks the presenter to refresh, but returns null in every case, so a caller gets no
     * EditorState back.
     */
    public EditorState refreshState() {
        presenter.refreshState();
        return null;
    }

    public void setTextWrapping(boolean textWrapping) {
        presenter.setTextWrapping(textWrapping);
    }

    public void setGridVisible(boolean visible) {
        presenter.setGridVisible(visible);
    }

    public void setTextListener(EditorTextListener editorTextListener) {
        presenter.setTextListener(editorTextListener);
    }

    public void setLayoutListener(EditorLayoutListener editorLayoutListener) {
        presenter.setLayoutListener(editorLayoutListener);
    }

    public void setState(EditorState editorState) {
        presenter.setState(editorState);
    }
}
