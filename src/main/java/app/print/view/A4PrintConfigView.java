/*
 * Contract through which callers read a screen's A4 print settings model and push a paper type
 * into it.
 */
package app.print.view;

import cn.lanlavo.international.modules.print.a4.m.A4PrintConfigModel;

public interface A4PrintConfigView {
    A4PrintConfigModel getPrintConfig();
    void setPaperType(int paperType);
}
