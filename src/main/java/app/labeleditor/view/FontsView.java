/*
 * Callbacks through which the font code gets formatted strings from the view and hands it either
 * the font list or an error message.
 */
package app.labeleditor.view;

import java.util.ArrayList;

import font.NetFontItem;

/**
 * A view that lists the fonts the font presenter loads, or its error.
 */
public interface FontsView {
    String getViewString(int idRes, Object... objects);

    void setFontsData(ArrayList<NetFontItem> fontTypeface);

    void showFontError(String msg);
}
