/*
 * Keeps the subscription given through setSubscription and, on refresh, asks for its material
 * groups, refilling the shared list that getMaterialGroups returns. After a reply, the view is
 * told how to show them: onClassListLoaded for any count except one, onClassListEmpty for exactly
 * one group. setSubscription has to come before refresh, which does nothing without it.
 */
package app.material.presenter;

import java.util.ArrayList;
import java.util.List;

import api.service.MaterialSubscriptionApi;
import app.contract.ClassListView;
import app.http.ResponseSubscriber;
import app.material2.MaterialGroupPresenter;
import app.session.UserManager;
import callback.ResultCallback;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.material.m.GetMaterialGroupsRequest;
import cn.lanlavo.international.modules.material.m.GetMaterialGroupsResult;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsResult;
import mvp.base.BasePresenter;

/**
 * The material groups of one subscription. A subscription with several groups is shown as a
 * list of groups; one with a single group shows that group's materials directly.
 */
public class SubscriptionGroupPresenter extends BasePresenter<ClassListView> implements MaterialGroupPresenter {

    private static final int PAGE_SIZE = 100;

    private GetSubscriptionsResult subscription;
    private final List<GetMaterialGroupsResult> groups = new ArrayList<>();

    public SubscriptionGroupPresenter(ClassListView view) {
        super(view);
    }

    @Override
    public String getName() {
        // Returns an empty string until a subscription is set.
        return subscription == null ? "" : subscription.nickName;
    }

    @Override
    public List<GetMaterialGroupsResult> getMaterialGroups() {
        // Always the same list object; it is cleared and refilled in place on each reply that
        // arrives while a view is attached.
        return groups;
    }

    /**
     * Loads the subscription's groups again from the first page.
     */
    @Override
    public void refresh() {
        if (subscription == null) {
            return;
        }
        // Only page 1, with a page size of 100, is requested.
        GetMaterialGroupsRequest request = new GetMaterialGroupsRequest();
        request.subscriptionId = subscription.subscriptionId;
        request.pageIndex = 1;
        request.pageSize = PAGE_SIZE;
        request.userId = UserManager.getInstance().getLoginResult().userId;
        if (mvpView != null) {
            mvpView.progressShow();
        }
        MaterialSubscriptionApi.getMaterialGroups(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<GetMaterialGroupsResult>>>() {
            @Override
            public void onNext(BaseResultEntity<List<GetMaterialGroupsResult>> result) {
                // With no view attached, the reply is dropped and the list is left unchanged.
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                groups.clear();
                if (result != null && result.content != null) {
                    groups.addAll(result.content);
                }
                // For example, 0 or 3 groups lead to onClassListLoaded and a single group leads to
                // onClassListEmpty; the else branch is always the size-1 case.
                if (groups.size() != 1) {
                    mvpView.onClassListLoaded();
                } else if (groups.size() == 1) {
                    mvpView.onClassListEmpty();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (mvpView != null) {
                    mvpView.progressHide();
                }
            }
        }));
    }

    @Override
    public GetSubscriptionsResult getSubscription() {
        return subscription;
    }

    @Override
    public void setSubscription(GetSubscriptionsResult subscription) {
        this.subscription = subscription;
    }
}
