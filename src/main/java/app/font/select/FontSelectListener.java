/*
 * Receives font selections with their page index and exposes the current model and page.
 */
package app.font.select;

import cn.lanlavo.international.modules.font.m.FontModel;

public interface FontSelectListener {
    public FontModel getFontModel();

    void onFontSelected(FontModel model, int pageIndex);

    int getPageIndex();
}
