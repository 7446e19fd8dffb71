/*
 * Requests the template groups from LabelEditorApi inside a TrackedRequest created with this
 * presenter. The view's progress shows from the start and is hidden on either outcome before the
 * result is shown. A failure passes the error text to showGroupError, and a success passes the
 * group list to showTemplateGroups.
 */
package presenter;

import cn.lanlavo.international.lib.http.base.BasePhpResultListEntity;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateGroupResponse;

import java.util.ArrayList;

import api.labeleditor.LabelEditorApi;
import app.http2.TrackedRequest;
import label.view.LabelTemplateGroupView;
import labeleditor.presenter.RecordingPresenter;

/**
 * Loads the label template groups shown as tabs on the label home screen.
 */
public class LabelHomePresenter extends RecordingPresenter<LabelTemplateGroupView> {

    public LabelHomePresenter(LabelTemplateGroupView view) {
        super(view);
    }

    public void loadGroups() {
        mvpView.progressShow();
        LabelEditorApi.getLabelTemplateGroups(new TrackedRequest<BasePhpResultListEntity<ArrayList<LabelTemplateGroupResponse>>>(this) {
            @Override
            protected void onRequestFailed(int code, String error, String data) {
                mvpView.progressHide();
                mvpView.showGroupError(error);
            }

            @Override
            protected void onRequestSucceeded(BasePhpResultListEntity<ArrayList<LabelTemplateGroupResponse>> response, String message) {
                mvpView.progressHide();
                // A null response or a null list becomes an empty list, so showTemplateGroups
                // never receives null.
                mvpView.showTemplateGroups(response == null || response.list == null ? new ArrayList<LabelTemplateGroupResponse>() : response.list);
            }
        });
    }
}
