/*
 * Loads pages of hot articles into a HotArticleView on top of PullToRefreshPresenter. loadData
 * uses the request's refresh type to pick the view calls. Type 0 shows loading first, reports
 * errors with showError and appends results. Any other type hides loading on error and replaces
 * the list through showItems. The page index on the caller's request object grows by one after
 * each successful response.
 */
package learnword.chinese.presenter;

import api.service.ChineseLearnApi;
import callback.ResultCallback;
import app.http.ResponseSubscriber;
import app.learnword.view.HotArticleView;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.learnword.chinese.m.HotArticleModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetHotArticleListRequest;
import presenter2.PullToRefreshPresenter;

import java.util.List;

public class HotArticleListPresenter extends PullToRefreshPresenter<HotArticleView, GetHotArticleListRequest> {

    public HotArticleListPresenter(HotArticleView view) {
        super(view);
    }

    @Override
    public void loadData(final GetHotArticleListRequest pageRequest) {
        // Only refresh type 0 shows the loading state before the request.
        if (mvpView != null && pageRequest.getRefreshType() == 0) {
            mvpView.showLoading();
        }
        ChineseLearnApi.getHotArticleList(pageRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<HotArticleModel>>>() {

            @Override
            public void onError(int code, String message) {
                if (mvpView != null) {
                    if (pageRequest.getRefreshType() == 0) {
                        mvpView.showError(message);
                    } else {
                        mvpView.hideLoading();
                    }
                }
            }

            @Override
            public void onNext(BaseResultEntity<List<HotArticleModel>> data) {
                if (mvpView != null) {
                    // The index rises only on success and only while a view exists, so a failed or
                    // dropped response leaves it unchanged and the same page is requested again;
                    // an index of 2 becomes 3 after one success.
                    pageRequest.pageIndex++;
                    if (pageRequest.getRefreshType() == 0) {
                        mvpView.appendItems(data.content);
                    } else {
                        mvpView.showItems(data.content);
                    }
                }
            }

        }));
    }
}
