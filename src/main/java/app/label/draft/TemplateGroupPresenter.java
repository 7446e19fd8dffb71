/*
 * Fetches all label template groups through LabelEditorApi. It hands the returned list, or the
 * server error message on failure, to a LabelTemplateGroupView.
 */
package app.label.draft;

import cn.lanlavo.international.lib.http.base.BasePhpResultListEntity;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateGroupResponse;

import api.labeleditor.LabelEditorApi;
import label.view.LabelTemplateGroupView;
import labeleditor.presenter.RecordingPresenter;
import app.http2.TrackedRequest;

import java.util.ArrayList;
import java.util.List;

public class TemplateGroupPresenter extends RecordingPresenter<LabelTemplateGroupView> {

    public TemplateGroupPresenter(LabelTemplateGroupView mvpView) {
        super(mvpView);
    }

    public void loadTemplateGroups(){
        LabelEditorApi.getLabelTemplateGroups(new TrackedRequest<BasePhpResultListEntity<ArrayList<LabelTemplateGroupResponse>>>(this) {
            @Override
            protected void onRequestSucceeded(BasePhpResultListEntity<ArrayList<LabelTemplateGroupResponse>> response, String message) {
                // The response list is passed on without copying or filtering.
                List<LabelTemplateGroupResponse> list=response.list;
                if(mvpView!=null){
                    mvpView.showTemplateGroups(list);
                }
            }

            // Only the error message is forwarded; the status code and url are dropped.
            @Override
            protected void onRequestFailed(int statusCode, String errorMessage, String url) {
                mvpView.showGroupError(errorMessage);
            }
        });
    }
}
