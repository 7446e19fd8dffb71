/*
 * Builds a request carrying only the group id and asks LabelEditorApi for that group's templates
 * inside a TrackedRequest created with this presenter. Unlike the group load, no progress is shown
 * or hidden here. The view gets either the error text or the template list.
 */
package presenter;

import cn.lanlavo.international.lib.http.base.BasePhpResultListEntity;
import cn.lanlavo.international.lib.http.module.labeleditor.request.LabelTemplateRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateResponse;

import java.util.ArrayList;

import api.labeleditor.LabelEditorApi;
import app.http2.TrackedRequest;
import label.view.LabelTemplateView;
import labeleditor.presenter.RecordingPresenter;

/**
 * Loads the label templates of one group for a template list page.
 */
public class LabelTemplatePresenter extends RecordingPresenter<LabelTemplateView> {

    public LabelTemplatePresenter(LabelTemplateView view) {
        super(view);
    }

    public void loadTemplates(long groupId) {
        LabelTemplateRequest request = new LabelTemplateRequest();
        request.setGroupId(groupId);
        LabelEditorApi.getLabelTemplates(request, new TrackedRequest<BasePhpResultListEntity<ArrayList<LabelTemplateResponse>>>(this) {
            @Override
            protected void onRequestFailed(int code, String error, String data) {
                mvpView.showTemplateError(error);
            }

            @Override
            protected void onRequestSucceeded(BasePhpResultListEntity<ArrayList<LabelTemplateResponse>> response, String message) {
                // A null response or a null list both become an empty list, so showTemplates
                // always gets a list, possibly empty.
                mvpView.showTemplates(response == null || response.list == null ? new ArrayList<LabelTemplateResponse>() : response.list);
            }
        });
    }
}
