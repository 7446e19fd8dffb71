/*
 * Drives the screen that lists the signed-in user's collection groups and lets them be updated or
 * deleted, calling CommunityApi2 and forwarding the results to the attached CollectView. Each
 * public method shows a progress state, builds one request object, and hands the call to a
 * ResponseSubscriber wrapping a ResultCallback. Every callback checks mvpView for null before
 * touching it, hides the progress state, and then either reports the server message or passes the
 * result to a view method. The view's row position is carried through the update and delete calls
 * so the view can patch one row without reloading.
 */
package mine.collect;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.mine.m.UserCollectModel;
import cn.lanlavo.international.modules.mine.m.request.DeleteCollectRequest;
import cn.lanlavo.international.modules.mine.m.request.GetUserCollectRequest;
import cn.lanlavo.international.modules.mine.m.request.UpdateCollectRequest;

import java.util.List;

import api.service.CommunityApi2;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import callback.ResultCallback;
import mvp.base.BasePresenter;
import app.mine.view.CollectView;

public class CollectPresenter extends BasePresenter<CollectView> {

    public CollectPresenter(CollectView view) {
        super(view);
    }

    /**
     * Fetches every group for the current user in one request; on success the view receives the
     * whole list to render, and on failure the server's message is shown as an error.
     */
    public void loadCollects() {
        if (mvpView != null) mvpView.showLoading();
        GetUserCollectRequest request = new GetUserCollectRequest();
        // Needs a logged-in session, since the user id is read straight from the stored login
        // result.
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        CommunityApi2.fetchUserCollectGroupsContainingMaterials(request, new ResponseSubscriber<BaseResultEntity<List<UserCollectModel>>>(new ResultCallback<BaseResultEntity<List<UserCollectModel>>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.hideProgress();
                    mvpView.showErrorMessage(msg);
                }
            }

            @Override
            public void onNext(BaseResultEntity<List<UserCollectModel>> result) {
                if (mvpView != null) {
                    mvpView.hideProgress();
                    // The list in the response's content field is handed to the view as received,
                    // with no filtering or sorting here.
                    mvpView.renderCollects(result.content);
                }
            }
        }));
    }

    /**
     * Sends the group's name and pinned flag together, so a rename must also pass the current
     * pinned state, and vice versa.
     */
    public void updateCollect(final int position, long groupId, String groupName, final boolean isTop) {
        if (mvpView != null) mvpView.showProgress();
        UpdateCollectRequest request = new UpdateCollectRequest();
        request.setGroupId(groupId);
        request.setGroupName(groupName);
        request.setIsTop(isTop);
        CommunityApi2.updateCollectionGroup(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.hideProgress();
                    mvpView.showMessage(msg);
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> result) {
                if (mvpView != null) {
                    mvpView.hideProgress();
                    // The view gets back the same position, name and pinned flag that were sent,
                    // because the response body carries nothing the presenter uses.
                    mvpView.onGroupRenamed(position, groupName, isTop);
                }
            }
        }));
    }

    /**
     * Removes one group by id; position is only echoed to the view so it can drop that row once
     * the server confirms.
     */
    public void deleteCollect(final int position, long groupId) {
        if (mvpView != null) mvpView.showProgress();
        DeleteCollectRequest request = new DeleteCollectRequest();
        request.setGroupId(groupId);
        CommunityApi2.deleteCollectionGroup(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.hideProgress();
                    mvpView.showTipMessage(msg);
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> result) {
                if (mvpView != null) {
                    mvpView.hideProgress();
                    mvpView.onGroupRemoved(position);
                }
            }
        }));
    }
}
