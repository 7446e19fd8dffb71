/*
 * Reads and sets a float line spacing value on the implementer.
 */
package app.callback5;

public interface LineSpacingView {
    float getLineSpacing();

    void setLineSpacing(float spacing);
}
