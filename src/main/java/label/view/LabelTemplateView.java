/*
 * Callbacks for a screen that shows label templates or an error message for them.
 */
package label.view;

import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateResponse;
import app.view.LoadingView;

import java.util.List;

public interface LabelTemplateView extends LoadingView {
    void showTemplateError(String error);

    void showTemplates(List<LabelTemplateResponse> labelTemplateResponses);
}
