/*
 * Besides the icon group list or its error text, offers string formatting, two state checks, and a
 * progress indicator to show and hide.
 */
package app.labeleditor.view;

import java.util.List;

import cn.lanlavo.international.lib.http.module.labeleditor.response.IconGroupTabResponse;

/**
 * The label editor's icon panel as its presenter sees it: the icon group tabs or their error.
 */
public interface IconGroupTabView {
    String getViewString(int resId, Object... formatArgs);

    boolean isActivityInactivation();

    boolean isAvailable();

    void progressShow();

    void progressHide();

    void showIconGroups(List<IconGroupTabResponse.IconGroupData> data);

    void showIconGroupError(String content);
}
