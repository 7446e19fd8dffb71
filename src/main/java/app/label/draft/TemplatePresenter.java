/*
 * Loads the label templates of one group through LabelEditorApi. It passes either the template
 * list or the server error message to a LabelTemplateView, and skips the call when mvpView is
 * null.
 */
package app.label.draft;

import cn.lanlavo.international.lib.http.base.BasePhpResultListEntity;
import cn.lanlavo.international.lib.http.module.labeleditor.request.LabelTemplateRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateResponse;

import api.labeleditor.LabelEditorApi;
import label.view.LabelTemplateView;
import labeleditor.presenter.RecordingPresenter;
import app.http2.TrackedRequest;

import java.util.ArrayList;
import java.util.List;

public class TemplatePresenter extends RecordingPresenter<LabelTemplateView> {

    public TemplatePresenter(LabelTemplateView mvpView) {
        super(mvpView);
    }

    public void loadTemplates(long groupId){
        LabelTemplateRequest request=new LabelTemplateRequest();
        // groupId is the only field set on the request. Unlike the draft list, no page size or
        // index is sent.
        request.setGroupId(groupId);
        LabelEditorApi.getLabelTemplates(request, new TrackedRequest<BasePhpResultListEntity<ArrayList<LabelTemplateResponse>>>(this) {
            @Override
            protected void onRequestSucceeded(BasePhpResultListEntity<ArrayList<LabelTemplateResponse>> response, String message) {
                List<LabelTemplateResponse> list=response.list;
                if (mvpView!=null){
                    mvpView.showTemplates(list);
                }
            }

            // Status code and url are dropped; only the message reaches the view.
            @Override
            protected void onRequestFailed(int statusCode, String errorMessage, String url) {
                if(mvpView!=null){
                    mvpView.showTemplateError(errorMessage);
                }
            }
        });
    }
}
