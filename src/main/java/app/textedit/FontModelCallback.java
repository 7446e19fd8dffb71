/*
 * Single-method listener that carries the newly chosen FontModel to its receiver.
 */
package app.textedit;

import cn.lanlavo.international.modules.font.m.FontModel;

/**
 * Told when the user picks another font for the text.
 */
public interface FontModelCallback {
    void onFontChanged(FontModel fontModel);
}
