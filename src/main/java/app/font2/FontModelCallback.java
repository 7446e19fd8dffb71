/*
 * Single-method callback that hands a loaded FontModel to its implementer.
 */
package app.font2;

import cn.lanlavo.international.modules.font.m.FontModel;

public interface FontModelCallback {
    void onFontLoaded(FontModel fontModel);
}
