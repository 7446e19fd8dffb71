/*
 * Callbacks a template-history screen implements on top of LoadingView: toasts, opening a loaded
 * template as a sticky note or through a resource bundle, text events, and a notice after a
 * template is saved.
 */
package app.draft;

import androidx.annotation.Nullable;

import app.view.LoadingView;

import cn.lanlavo.international.modules.factory.m.GetBoxResourceTemplateModel;

import java.util.HashMap;

public interface TemplateHistoryView extends LoadingView {

    void showToastResId(int resId);

    void openStickyNote(GetBoxResourceTemplateModel template, int position);

    void onTextEvent(String editableTemplate);

    void sendTemplateMessage(GetBoxResourceTemplateModel template, HashMap<String, byte[]> resources,int position);

    void showToast10(String content);

    void onTemplateSaved(long deletedId, long originId, @Nullable GetBoxResourceTemplateModel t
            , String content);
}
