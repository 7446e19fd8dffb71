/*
 * Loads label template groups for the group view and then the templates of one group. The template
 * request can be filtered by label size, and its results come back through a
 * TemplateLabelListAdapter callback rather than the view.
 */
package labeleditor.presenter;

import cn.lanlavo.international.lib.http.base.BasePhpResultListEntity;
import cn.lanlavo.international.lib.http.module.labeleditor.request.LabelTemplateWithSizeRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateGroupResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateResponse;
import cn.lanlavo.international.modules.labeleditor.adapter.TemplateLabelListAdapter;

import app.http2.TrackedRequest;
import app.labeleditor.view.LabelTemplateGroupView;
import api.labeleditor.LabelEditorApi;
import mvp.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class LabelTemplatePresenter extends RecordingPresenter<LabelTemplateGroupView> {
    public LabelTemplatePresenter(LabelTemplateGroupView view) {
        super(view);
    }

    public void loadLabelGroups() {
        // Progress is hidden in both callbacks, and a failure's error text is shown as a group
        // message.
        mvpView.progressShow();
        LabelEditorApi.getLabelTemplateGroups(new TrackedRequest<BasePhpResultListEntity<ArrayList<LabelTemplateGroupResponse>>>(this) {
            @Override
            protected void onRequestFailed(int actionId, String error, String data) {
                mvpView.progressHide();
                mvpView.showGroupMessage(error);
            }

            @Override
            protected void onRequestSucceeded(BasePhpResultListEntity<ArrayList<LabelTemplateGroupResponse>> response, String message) {
                mvpView.progressHide();

                List<LabelTemplateGroupResponse> responseList = response.list;
                mvpView.showTemplateGroups(responseList);
            }
        });
    }

    /**
     * Template failures go to the view's showGroupError, while successes go to the callback along
     * with the group id the request was made for.
     */
    public void loadTemplates(final long groupId, int width, int height, final TemplateLabelListAdapter.TemplateDataCallback callback) {
        LabelTemplateWithSizeRequest request = new LabelTemplateWithSizeRequest();
        request.setGroupId(groupId);
        // The size filter is sent only when both dimensions are non-zero; width 50 with height 0
        // sends neither, so the request carries only the group id.
        if (width != 0 && height != 0) {
            request.setWidth(width);
            request.setHeight(height);
        }

        LabelEditorApi.getLabelTemplates(request, new TrackedRequest<BasePhpResultListEntity<ArrayList<LabelTemplateResponse>>>(this) {
            @Override
            protected void onRequestFailed(int actionId, String error, String data) {
                mvpView.showGroupError(error);
            }

            @Override
            protected void onRequestSucceeded(BasePhpResultListEntity<ArrayList<LabelTemplateResponse>> response, String message) {
                List<LabelTemplateResponse> responseList = response.list;
                // With a null callback the loaded list is dropped silently.
                if (callback != null) {
                    callback.onTemplatesLoaded(groupId, responseList);
                }
            }

        });
    }

    @Override
    public boolean isAvailable() {
        return mvpView != null && mvpView.isAvailable();
    }
}
