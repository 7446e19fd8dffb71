/*
 * Creates and renames scan groups through ScanApi, and reports progress and results to a
 * GroupScanView. Both createGroup and updateGroup share the loading flag, so only one request of
 * either kind is in flight at a time. A call made while a request is pending returns silently.
 * Each request shows progress before it is sent. The flag is cleared and progress is hidden in the
 * subscriber's onCompleted.
 */
package app.scan;

import cn.lanlavo.international.modules.miaoscan.m.GroupModel;

import api.service.ScanApi;
import app.network.JsonResponseSubscriber;
import app.scan.view.GroupScanView;
import mvp.base.BasePresenter;

public class GroupCreatePresenter extends BasePresenter<GroupScanView> {
    /**
     * Set before either request is sent and reset in onCompleted. While it is true, both methods
     * return with no request and no view update.
     */
    private boolean loading = false;

    public GroupCreatePresenter(GroupScanView mvpView) {
        super(mvpView);
    }

    public void createGroup(final String groupName) {
        if (loading) return;
        loading = true;
        mvpView.progressShow();
        ScanApi.addScanGroup(groupName, new JsonResponseSubscriber<GroupModel>() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (isViewNull()) {
                    return;
                }
                mvpView.showToast(message);
            }

            @Override
            public void onSuccess(GroupModel groupModel) {
                if (isViewNull()) {
                    return;
                }
                // The name passed in is copied onto the returned model before it is shown, so the
                // view gets the name that was entered, not a name read from the response.
                groupModel.setGroupName(groupName);
                mvpView.showGroup(groupModel);
            }

            @Override
            public void onCompleted() {
                // The flag is reset before the view check, so it is cleared even when the view has
                // already been detached.
                loading = false;
                if (!isViewNull()) {
                    mvpView.progressHide();
                }
                super.onCompleted();
            }
        });
    }

    public void updateGroup(final GroupModel group) {
        if (loading) return;
        loading = true;
        mvpView.progressShow();
        // The response body is not used. On success the caller's own group object is shown as it
        // was passed in.
        ScanApi.updateScanGroup(group, new JsonResponseSubscriber<Object>(false) {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (isViewNull()) {
                    return;
                }
                mvpView.showToast(message);
            }

            @Override
            public void onSuccess(Object o) {
                if (isViewNull()) {
                    return;
                }

                mvpView.showGroup(group);
            }

            @Override
            public void onCompleted() {
                loading = false;
                if (!isViewNull()) {
                    mvpView.progressHide();
                }
                super.onCompleted();
            }
        });
    }

}
