/*
 * Callbacks for a screen that shows label template groups or an error message for them.
 */
package label.view;

import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateGroupResponse;
import app.view.LoadingView;

import java.util.List;

public interface LabelTemplateGroupView extends LoadingView {
    void showTemplateGroups(List<LabelTemplateGroupResponse> labelTemplateGroupResponseList);

    void showGroupError(String error);
}
