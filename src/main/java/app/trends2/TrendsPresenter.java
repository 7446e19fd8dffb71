/*
 * Loads followed-user trends for a TrendsFragment one page at a time by calling
 * CommunityApi2.searchFollowing with the view's keywords. A PageModel holds the next page index,
 * an in-flight flag and an end flag, and both the calls and the response callbacks read and change
 * it. reload runs resetPage and then loadNextPage. resetPage starts again at page 1 and increases
 * requestGeneration, so results from requests made before the reset are thrown away. Each
 * successful page is passed to showTrends with the index it was requested with.
 */
package app.trends2;

import cn.lanlavo.international.entity.PageModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.trends.m.TrendsModel;

import java.util.ArrayList;

import api.service.CommunityApi2;

import callback.ResultCallback;
import app.http.ResponseSubscriber;
import app.trends.TrendsFragment;
import app.util.ToastUtils;

import login.manager.LoginManager2;

import mvp.base.BasePresenter;

public class TrendsPresenter extends BasePresenter<TrendsFragment> {

    /**
     * Shared between the public methods and the callbacks, which all run on the object without any
     * locking.
     */
    private final PageModel pageModel = new PageModel();

    /**
     * Increased by each resetPage. Every request keeps a copy so its result can tell whether a
     * reset has happened since it was made.
     */
    private int requestGeneration;

    public TrendsPresenter(TrendsFragment mvpView) {
        super(mvpView);
    }

    public void reload() {
        resetPage();
        loadNextPage();
    }

    public void loadNextPage() {
        // When logged out, nothing happens and the view's loading or refreshing state is left as
        // it is.
        if(!LoginManager2.getInstance().isLoggedIn()) {
            return;
        }

        // Only one request runs at a time. Further calls return until a callback or resetPage
        // clears the flag.
        if(pageModel.isPageLoading()) {
            return;
        }


        if(pageModel.isPageEnd()) {
            mvpView.showNoMoreData();
            return;
        }
        pageModel.setPageLoading(true);
        // Copied so the callbacks use the page and generation from when the request was made, even
        // if resetPage changes them later.
        final int requestedPage = pageModel.getPageIndex();
        final int generation = requestGeneration;

        CommunityApi2.searchFollowing(mvpView.getKeyWords(), pageModel.getPageIndex(), pageModel.getPageSize(), new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<ArrayList<TrendsModel>>>() {
            @Override
            public void onError(int errorCode, String message) {
                if(mvpView == null){
                    return;
                }
                // Clearing the flag allows a retry, and because the index was not advanced, the
                // retry asks for the same page.
                pageModel.setPageLoading(false);
                mvpView.setRefreshing(false);
                mvpView.showEmpty();
                ToastUtils.showText(mvpView.getActivity(),message);
            }

            @Override
            public void onReqLogin() {
                super.onReqLogin();
                if(mvpView == null){
                    return;
                }
                pageModel.setPageLoading(false);
                mvpView.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResultEntity<ArrayList<TrendsModel>> result) {
                if(mvpView == null){
                    return;
                }
                // A result from before a reset is dropped. resetPage has already cleared the
                // loading flag, so a new request can run.
                if (generation != requestGeneration) {
                    return;
                }
                // A null result leaves the loading flag set, so later loadNextPage calls return
                // early until resetPage runs.
                if (result != null ){
                    pageModel.setPageLoading(false);
                    mvpView.setRefreshing(false);
                    ArrayList<TrendsModel> list = result.content;
                    // A short page marks the end. For example, with a page size of 10, a list of 7
                    // sets the end flag, and the next loadNextPage only calls showNoMoreData.
                    if(list == null || list.size() < pageModel.getPageSize()) {
                        mvpView.showNoMoreData();
                        pageModel.setPageEnd(true);
                    }
                    // Shown with the index it was requested with, then the index moves past it.
                    mvpView.showTrends(list,requestedPage);
                    pageModel.setPageIndex(requestedPage + 1);
                }
            }
        }));
    }

    public void resetPage() {
        mvpView.showLoading();
        // Increasing the generation causes any in-flight response to be ignored. Clearing the
        // loading flag lets the following loadNextPage send a new request for page 1 right away.
        requestGeneration++;
        pageModel.setPageLoading(false);
        pageModel.setPageEnd(false);
        pageModel.setPageIndex(1);
    }
}
