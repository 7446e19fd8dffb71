/*
 * Drives the draft list screen. It loads the user's box resource drafts into a DraftListFragment
 * and deletes selected drafts in one request, on top of the template loading inherited from
 * BoxTemplatePresenter.
 */
package app.userbox;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.factory.m.UserBoxResourcesModel;
import cn.lanlavo.international.modules.factory.m.request.DeleteUserBoxResourceRequest;
import cn.lanlavo.international.modules.factory.m.request.GetUserBoxResourcesRequest;

import java.util.List;

import api.service.BoxResourceApi;

import callback.ResultCallback;
import app.draft.DraftListFragment;
import app.http.ResponseSubscriber;
import app.http2.TrackedRequest;
import app.session.UserManager;

public class UserBoxResourcePresenter extends BoxTemplatePresenter<DraftListFragment> {

    public UserBoxResourcePresenter(DraftListFragment draftListFragment) {
        super(draftListFragment);
    }

    /**
     * Joins the selected drafts' text ids with commas, so ids 5, 9 and 12 become "5,9,12" and an
     * empty list sends an empty string. On success the list passed in is handed back through
     * onDeleteResult; on error the server message is shown as a toast.
     */
    public void deleteUserBoxResources(final List<UserBoxResourcesModel> userBoxResources, int type) {
        // Called without a null check, so the view must still be attached when deletion starts.
        mvpView.progressShow();
        DeleteUserBoxResourceRequest deleteUserBoxResourceRequest = new DeleteUserBoxResourceRequest();
        deleteUserBoxResourceRequest.userId = UserManager.getInstance().getLoginResult().userId;
        deleteUserBoxResourceRequest.setType(type);
        StringBuilder textIds = new StringBuilder();
        for (int i = 0, size = userBoxResources.size(); i < size; i++) {
            UserBoxResourcesModel userBoxResourcesModel = userBoxResources.get(i);
            textIds.append(String.valueOf(userBoxResourcesModel.getTextId()));
            if (i < size - 1) {
                textIds.append(",");
            }
        }
        deleteUserBoxResourceRequest.setTextIds(textIds.toString());
        BoxResourceApi.deleteUserBoxResource(deleteUserBoxResourceRequest, new ResponseSubscriber<BaseResultEntity<Object>>(
                new ResultCallback<BaseResultEntity<Object>>() {

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (null != mvpView) {
                            mvpView.progressHide();
                            mvpView.showToast(errMsg);
                        }
                    }

                    @Override
                    public void onNext(BaseResultEntity<Object> objectBaseResultModel) {
                        if (null != mvpView) {
                            mvpView.progressHide();
                            mvpView.onDeleteResult(userBoxResources);
                        }
                    }
                }));
    }

    /**
     * Starts the view's refresh indicator and requests drafts as described by the given request; a
     * successful response's list is passed to showDraftList. Like deletion, it needs an attached
     * view when called.
     */
    public void loadUserBoxResources(GetUserBoxResourcesRequest paramsGetCubeOrderListModel) {
        // Failure calls progressHide and stopRefreshing, while success calls only
        // stopRefreshing.
        mvpView.startRefreshing();
        BoxResourceApi.getUserBoxResourceDrafts(paramsGetCubeOrderListModel, new TrackedRequest<BaseResultListModel<List<UserBoxResourcesModel>>>(null) {
            @Override
            protected void onRequestFailed(int code, String msg, String readableMessage) {
                if (null != mvpView) {
                    mvpView.progressHide();
                    mvpView.stopRefreshing();
                }
            }

            @Override
            public void onRequestSucceeded(BaseResultListModel<List<UserBoxResourcesModel>> tBaseResultListModel, String msg) {
                if (null != mvpView) {
                    mvpView.stopRefreshing();
                    mvpView.showDraftList(tBaseResultListModel.getList());
                }
            }
        });
    }
}
