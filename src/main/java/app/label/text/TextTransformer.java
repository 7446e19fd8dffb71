/*
 * Turns a label element's text into the text used for that element.
 */
package app.label.text;

import cn.lanlavo.international.modules.labeleditor.widget.element.BaseImageLabelElementView;

public interface TextTransformer {
    String transformText(BaseImageLabelElementView el, String text);
}
