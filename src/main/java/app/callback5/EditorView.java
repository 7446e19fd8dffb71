/*
 * Lets a caller clear or reset an editor and set its title and hint text.
 */
package app.callback5;

public interface EditorView {
    void clearAll();

    void reset();

    void setTitle(String title);

    void setHint(String hint);
}
