/*
 * Reports the bold, italic and underline state, turns a numbered style type on or off, selects a
 * style on a given button, and wires three SelectButtons to those styles.
 */
package app.callback5;

import cn.lanlavo.international.widget.SelectButton;

public interface FontStyleView {
    boolean isUnderlined();

    boolean isBold();

    boolean isItalic();

    void setStyle(boolean enabled, int styleType);

    void selectStyle(SelectButton view, int styleType);

    void bindButtons(SelectButton boldButton, SelectButton italicButton, SelectButton underlineButton);
}
