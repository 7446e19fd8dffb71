/*
 * Holds the subscription and group chosen by onRangeChanged. On reset it requests that group's
 * materials, refills the shared list that getGroups returns, and tells the view to redraw through
 * onRetry. Progress is shown before the request and hidden when a reply or an error arrives while
 * a view is attached.
 */
package app.material.presenter;

import java.util.ArrayList;
import java.util.List;

import api.service.MaterialSubscriptionApi;
import app.contract.ClassSelectView;
import app.http.ResponseSubscriber;
import app.material2.MaterialPresenter;
import app.session.UserManager;
import callback.ResultCallback;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.material.m.GetMaterialsRequest;
import cn.lanlavo.international.modules.material.m.MaterialGroupsInfo;
import mvp.base.BasePresenter;

/**
 * The materials of one group of a subscription.
 */
public class MaterialsPresenter extends BasePresenter<ClassSelectView> implements MaterialPresenter {

    /**
     * Only page 1 is ever requested, with this page size.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * getGroups always returns this same list object. A successful reply clears and refills it in
     * place, so callers holding it see the new contents.
     */
    private final List<MaterialGroupsInfo> materials = new ArrayList<>();
    /**
     * Both stay 0 until onRangeChanged is called, so reset must follow it to request the intended
     * group.
     */
    private int subscriptionId;
    private int groupId;

    public MaterialsPresenter(ClassSelectView view) {
        super(view);
    }

    @Override
    public List<MaterialGroupsInfo> getGroups() {
        return materials;
    }

    /**
     * Loads the group's materials again from the first page; the view is told through onRetry.
     */
    @Override
    public void reset() {
        GetMaterialsRequest request = new GetMaterialsRequest();
        request.subscriptionId = subscriptionId;
        request.groupId = groupId;
        request.pageIndex = 1;
        request.pageSize = PAGE_SIZE;
        request.userId = UserManager.getInstance().getLoginResult().userId;
        if (mvpView != null) {
            mvpView.progressShow();
        }
        MaterialSubscriptionApi.getMaterials(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<MaterialGroupsInfo>>>() {
            @Override
            public void onNext(BaseResultEntity<List<MaterialGroupsInfo>> result) {
                // With no view attached, the reply is dropped and the list keeps its old contents.
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                materials.clear();
                if (result != null && result.content != null) {
                    materials.addAll(result.content);
                }
                mvpView.onRetry();
            }

            @Override
            public void onError(int code, String message) {
                if (mvpView != null) {
                    mvpView.progressHide();
                }
            }
        }));
    }

    /**
     * The subscription and the group whose materials are listed.
     */
    @Override
    public void onRangeChanged(int subscriptionId, int groupId) {
        this.subscriptionId = subscriptionId;
        this.groupId = groupId;
    }
}
