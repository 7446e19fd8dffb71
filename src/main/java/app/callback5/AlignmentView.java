/*
 * Holds an integer alignment and links it to three buttons: left, center and right.
 */
package app.callback5;

import cn.lanlavo.international.widget.SelectButton;

public interface AlignmentView {
    void setAlignment(int align);

    int getAlignment();

    void bindStyleButtons(SelectButton leftButton, SelectButton centerButton, SelectButton rightButton);
}
