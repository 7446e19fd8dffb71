/*
 * View contract for the font pager, covering string lookup, the network check and delivery of
 * loaded fonts.
 */
package app.font.view;

import cn.lanlavo.international.modules.font.m.FontModel;

import java.util.List;

import app.view.LoadingView;

public interface FontPagerView extends LoadingView {
    String getStringRes(int id);

    boolean checkFontPermission();

    void onFontsLoaded(List<FontModel> fonts);

}
