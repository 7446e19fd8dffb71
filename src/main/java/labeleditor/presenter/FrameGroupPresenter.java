/*
 * Fetches frame groups for the label editor in two steps. First it loads the tab list of groups
 * for the logged-in user and shows it through the view. Then it loads the frames of one group and
 * returns them through a FrameAdapter callback tagged with the group id.
 */
package labeleditor.presenter;

import app.http2.TrackedRequest;
import app.labeleditor.view.FrameGroupTabView;
import app.session.UserManager;
import api.labeleditor.LabelEditorApi;
import cn.lanlavo.international.lib.http.module.labeleditor.response.FrameGroupListResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.FrameGroupTabResponse;
import cn.lanlavo.international.modules.labeleditor.adapter.FrameAdapter;
import mvp.base.BasePresenter;

public class FrameGroupPresenter extends RecordingPresenter<FrameGroupTabView> {

    public FrameGroupPresenter(FrameGroupTabView view) {
        super(view);
    }

    public void loadFrameGroupTabs() {
        LabelEditorApi.getFrameGroupTabs(UserManager.getInstance().getLoginResult().userId, new TrackedRequest<FrameGroupTabResponse>(this) {
            @Override
            protected void onRequestFailed(int actionId, String error, String data) {
                // Both tab callbacks skip the view once it has been detached.
                if (mvpView != null) {
                    mvpView.showFrameGroupError(error);
                }
            }

            @Override
            protected void onRequestSucceeded(FrameGroupTabResponse response, String message) {
                if (mvpView != null) {
                    mvpView.showFrameGroups(response.getList());
                }
            }
        });
    }

    /**
     * Errors and results go to the callback, not the view; a null callback drops both.
     */
    public void loadFrameGroupList(final long groupId, final FrameAdapter.FrameDataCallback callback) {
        // Page 1 with a page size of 9999
        LabelEditorApi.getFrameGroupList(groupId, 1, 9999, new TrackedRequest<FrameGroupListResponse>(this) {
            @Override
            protected void onRequestFailed(int actionId, String error, String data) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            protected void onRequestSucceeded(FrameGroupListResponse response, String message) {
                // A null response is ignored, so the callback then hears neither a result nor an
                // error.
                if (callback != null && response != null) {
                    callback.onFramesLoaded(groupId, response.getList());
                }
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return mvpView != null && mvpView.isAvailable();
    }
}
