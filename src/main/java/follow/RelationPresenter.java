/*
 * Pages through one user's relation list for a RelationListView, using one shared PageModel for
 * the page index, the loading flag and the end flag. Type 2 asks FollowApi for subscriptions
 * filtered by keyword and language, and every other type asks for follows or fans, passing the
 * type through. Each successful response hands its items to the view with the page index that was
 * requested, then moves the index on. A page shorter than the page size marks the end. refresh
 * resets the model to page 1 and loads again.
 */
package follow;

import cn.lanlavo.international.entity.PageModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.relationmanager.m.SubscriptionModel;
import cn.lanlavo.international.modules.community.relationmanager.m.UserFollowerModel;

import java.util.ArrayList;

import api.service.FollowApi;
import app.http.ResponseSubscriber;
import app.relation.RelationListView;
import callback.ResultCallback;
import mvp.base.BasePresenter;

public class RelationPresenter extends BasePresenter<RelationListView> {

    /**
     * Both loaders read the index and size from this model, and their callbacks advance it.
     * Keeping the loading flag set while a request is out means only one page is fetched at a
     * time.
     */
    private final PageModel pageModel = new PageModel();

    public RelationPresenter(RelationListView mvpView) {
        super(mvpView);
    }

    /**
     * This method runs no guards of its own, so callers must set pageLoading before they call it;
     * loadFollowers and refresh both do.
     */
    private void loadSubscriptions() {
        FollowApi.getSubscriptionsByKeyword(mvpView.getRelationUserId(),
                mvpView.getKeyword(), pageModel.getPageIndex(),
                pageModel.getPageSize(), mvpView.getLanguage(),
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<ArrayList<SubscriptionModel>>>() {
                    @Override
                    public void onError(int code, String msg) {
                        if (mvpView == null) {
                            return;
                        }
                        mvpView.progressHide();
                        // On error the page index is not advanced, so the next loadFollowers call
                        // asks for the same page again.
                        pageModel.setPageLoading(false);
                    }

                    @Override
                    public void onNext(BaseResultEntity<ArrayList<SubscriptionModel>> arrayListBaseResultEntity) {
                        if (mvpView == null) {
                            return;
                        }

                        // Progress is only shown for the first page, so it is only hidden for the
                        // first page.
                        if (pageModel.getPageIndex() <= 1) {
                            mvpView.progressHide();
                        }
                        if (arrayListBaseResultEntity != null) {
                            ArrayList<SubscriptionModel> subscriptionModels = arrayListBaseResultEntity.content;
                            // The index passed here is the one this response was requested with;
                            // it is advanced only after the view has the items.
                            mvpView.appendSubscriptions(subscriptionModels, pageModel.getPageIndex());
                            // With a page size of 20, a reply of 13 items ends paging. A reply of
                            // exactly 20 asks for one more page, and that page ends paging if it
                            // comes back empty or short.
                            if (subscriptionModels == null || subscriptionModels.size() < pageModel.getPageSize()) {
                                pageModel.setPageEnd(true);
                                mvpView.showNoMoreData();
                            }
                            pageModel.setPageLoading(false);
                            pageModel.addPageIndex();
                        }
                    }
                }));
    }

    /**
     * Returns without a request when no view is held, when the last page has been reached, or when
     * a request is already in flight. This stops repeated scroll triggers from asking for the same
     * page twice.
     */
    public void loadFollowers() {
        if (mvpView == null) {
            return;
        }
        if (pageModel.isPageEnd()) {
            return;
        }
        if (pageModel.isPageLoading()) {
            return;
        }
        // The flag is set before the request starts, so a call that arrives before the reply
        // returns early.
        pageModel.setPageLoading(true);
        if(pageModel.getPageIndex()<=1) {
            mvpView.progressShow("");
        }
        // For type 2 the flag and progress set above carry over into loadSubscriptions.
        if (mvpView.getType() == 2) {
            loadSubscriptions();
            return;
        }
        FollowApi.getMyFollowsOrFans(mvpView.getRelationUserId(), mvpView.getType(), mvpView.getKeyword(),
                pageModel.getPageIndex(), pageModel.getPageSize(),new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<ArrayList<UserFollowerModel>>>() {
                    @Override
                    public void onError(int code, String msg) {
                        if (mvpView == null) {
                            return;
                        }
                        mvpView.progressHide();

                        pageModel.setPageLoading(false);
                    }

                    @Override
                    public void onNext(BaseResultEntity<ArrayList<UserFollowerModel>> arrayListBaseResultEntity) {
                        if (mvpView == null) {
                            return;
                        }

                        if (pageModel.getPageIndex() <= 1) {
                            mvpView.progressHide();
                        }

                        if (arrayListBaseResultEntity != null) {
                            // Unlike the subscription path, loading is cleared here before the
                            // items are handed to the view.
                            pageModel.setPageLoading(false);
                            ArrayList<UserFollowerModel> userFollowerModels = arrayListBaseResultEntity.content;
                            mvpView.appendFollowers(userFollowerModels, pageModel.getPageIndex());
                            if (userFollowerModels == null || userFollowerModels.size() < pageModel.getPageSize()) {
                                pageModel.setPageEnd(true);
                                mvpView.showNoMoreData();

                            }
                            // The index moves on after a short page too, but the end flag stops
                            // any further request.
                            pageModel.addPageIndex();
                        }
                    }
                }));

    }

    /**
     * Unlike loadFollowers, this method does not check mvpView for null before reading the type.
     */
    public void refresh() {
        pageModel.setPageIndex(1);
        pageModel.setPageLoading(false);
        pageModel.setPageEnd(false);
        // Type 2 calls loadSubscriptions directly, so loading is marked here and no progress
        // is shown.
        if (mvpView.getType() == 2) {
            pageModel.setPageLoading(true);
            loadSubscriptions();
            return;
        }
        // The flags were just reset and the index is 1, so the guards pass and the progress
        // indicator is shown.
        loadFollowers();
    }
}
