/*
 * View contract for a text-editing list screen: shows an empty state or a list of TextPrintModel
 * items, adds or clears items, shows toasts, saves, and returns the current text.
 */
package app.textformat;

import app.view.LoadingView;

import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;

import java.util.List;

public interface TextEditView extends LoadingView {

    void showEmpty();

    void showTextList(List<TextPrintModel> textList);

    void clearText();

    void addText(TextPrintModel textPrintModel);

    void showToast(String tip);

    void onSave();

    String getText();
}
