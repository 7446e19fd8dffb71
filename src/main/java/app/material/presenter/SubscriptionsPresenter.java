/*
 * Keeps the keyword, the page loaded last and a request generation. loadSubscriptions asks for the
 * next page; its reply replaces the list with that page, advances the page number and decides
 * whether another page exists. searchByKeyword resets paging and bumps the generation, so replies
 * to earlier requests are ignored when they arrive.
 */
package app.material.presenter;

import java.util.ArrayList;
import java.util.List;

import api.service.MaterialSubscriptionApi;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import callback.ResultCallback;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.material.v.MaterialClassifyFragment;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsRequest;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsResult;
import mvp.base.BasePresenter;

/**
 * Material subscriptions page by page, optionally filtered by a search keyword. Each call of
 * loadSubscriptions fetches the next page; a new keyword starts again from page 1.
 */
public class SubscriptionsPresenter extends BasePresenter<MaterialClassifyFragment> {

    private static final int PAGE_SIZE = 20;

    private final PageModel pageModel = new PageModel();
    private final List<GetSubscriptionsResult> subscriptions = new ArrayList<>();
    /**
     * Never null, since searchByKeyword turns null into an empty string.
     */
    private String keyword = "";
    /**
     * True from sending a request until its reply or error arrives for the current generation,
     * which blocks a second request meanwhile.
     */
    private boolean loading;
    private boolean noMoreData;
    /**
     * Each request captures this value; a reply whose value no longer matches belongs to an older
     * search and changes nothing.
     */
    private int requestGeneration;

    public SubscriptionsPresenter(MaterialClassifyFragment view) {
        super(view);
    }

    public void searchByKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        pageModel.pageIndex = 0;
        noMoreData = false;
        requestGeneration++;
        // Cleared so the new search can send at once, even while a request for the old keyword is
        // still open.
        loading = false;
        loadSubscriptions();
    }

    /**
     * Fetches the page after the last one loaded, unless one is loading or the last page came
     * back short.
     */
    public void loadSubscriptions() {
        if (loading || noMoreData) {
            return;
        }
        loading = true;
        // For example, after page 2 has loaded, pageIndex is 2 and this request asks for page 3.
        // The stored index advances only when the reply arrives.
        final int pageIndex = pageModel.pageIndex + 1;
        final int generation = requestGeneration;
        GetSubscriptionsRequest request = new GetSubscriptionsRequest();
        request.type = GetSubscriptionsRequest.TYPE_MATERIAL;
        request.keyWord = keyword;
        request.pageIndex = pageIndex;
        request.pageSize = PAGE_SIZE;
        request.userId = UserManager.getInstance().getLoginResult().userId;
        if (mvpView != null) {
            mvpView.showFooterLoading();
        }
        MaterialSubscriptionApi.getSubscriptions(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<GetSubscriptionsResult>>>() {
            @Override
            public void onNext(BaseResultEntity<List<GetSubscriptionsResult>> result) {
                if (generation != requestGeneration) {
                    return;
                }
                loading = false;
                pageModel.pageIndex = pageIndex;
                subscriptions.clear();
                if (result != null && result.content != null) {
                    subscriptions.addAll(result.content);
                }
                // A full page of 20 keeps paging open. Seven items or an empty reply mark the end,
                // after which loadSubscriptions returns early.
                noMoreData = subscriptions.size() < PAGE_SIZE;
                // State is updated before this check, so paging stays correct even when the view
                // is gone.
                if (mvpView == null) {
                    return;
                }
                if (noMoreData) {
                    mvpView.showNoMoreData();
                }
                mvpView.restoreState();
            }

            @Override
            public void onError(int code, String message) {
                if (generation != requestGeneration) {
                    return;
                }
                // noMoreData stays false here, so a later loadSubscriptions call asks for the same
                // page again, though the view shows the no-more-data footer.
                loading = false;
                if (mvpView != null) {
                    mvpView.showNoMoreData();
                }
            }
        }));
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * The subscriptions of the page loaded last.
     */
    public List<GetSubscriptionsResult> getSubscriptions() {
        return subscriptions;
    }

    public PageModel getPageModel() {
        return pageModel;
    }

    public static class PageModel {
        private int pageIndex;

        /**
         * The page loaded last, 1 for the first; 0 before any has loaded.
         */
        public int getPageIndex() {
            return pageIndex;
        }
    }
}
