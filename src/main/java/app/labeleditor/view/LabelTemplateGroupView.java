/*
 * Offers string formatting, an availability check, progress show and hide, and three outcomes for
 * template groups: the group list, a plain message or an error message.
 */
package app.labeleditor.view;

import java.util.List;

import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateGroupResponse;

/**
 * The label template list as its presenter sees it: the template groups, or a message or error.
 */
public interface LabelTemplateGroupView {
    String getViewString(int id, Object... formatArgs);

    boolean isAvailable();

    void progressShow();

    void progressHide();

    void showTemplateGroups(List<LabelTemplateGroupResponse> data);

    void showGroupMessage(String message);

    void showGroupError(String message);
}
