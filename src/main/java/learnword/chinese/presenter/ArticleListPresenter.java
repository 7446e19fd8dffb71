/*
 * Pages through the Chinese article list for an ArticleListView. One GetArticleListRequest keeps
 * its filters and page index between calls. reloadArticles sets the grade, form and type ids and
 * fetches page 1 with a progress indicator. loadNextPage raises the page index and fetches again.
 * A refresh result goes to showMoreArticles and a next-page result goes to showArticleList.
 */
package learnword.chinese.presenter;

import api.service.ChineseLearnApi;
import callback.ResultCallback;
import app.http.ResponseSubscriber;
import app.learnword.view.ArticleListView;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleListModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetArticleListRequest;
import mvp.base.BasePresenter;

public class ArticleListPresenter extends BasePresenter<ArticleListView> {

    /**
     * Shared by every load, so the filters set in reloadArticles carry over to later loadNextPage
     * calls.
     */
    private GetArticleListRequest request = new GetArticleListRequest();

    public ArticleListPresenter(ArticleListView view) {
        super(view);
    }

    private void loadArticles(final boolean refresh) {
        if (refresh) {
            // mvpView is used here without a null check, so a view must be attached when a refresh
            // starts.
            mvpView.progressShow("");
            request.setPageIndex(1);
        } else {
            // The index is raised before the request is sent: from page 3 the request asks for
            // page 4.
            request.setPageIndex(request.getPageIndex() + 1);
        }
        ChineseLearnApi.getArticleList(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<ArticleListModel>>() {

            @Override
            public void onError(int code, String message) {
                if (mvpView == null) {
                    return;
                }
                if (refresh) {
                    mvpView.progressHide();
                    mvpView.showError(message);
                } else {
                    // A failed next page rolls the index back, for example from 4 to 3, so the
                    // next loadNextPage asks for page 4 again.
                    request.setPageIndex(request.getPageIndex() - 1);
                    mvpView.showFailure(message);
                }
            }

            @Override
            public void onNext(BaseResultEntity<ArticleListModel> data) {
                if (mvpView == null) {
                    return;
                }
                if (refresh) {
                    mvpView.progressHide();
                    mvpView.showMoreArticles(data.content);
                } else {
                    mvpView.showArticleList(data.content);
                }
            }

        }));
    }

    public int getPageSize() {
        return request.getPageSize();
    }

    public void loadNextPage() {
        loadArticles(false);
    }

    public void reloadArticles(long gradeId, long formId, long typeId) {
        request.setGradeId(gradeId);
        request.setFormId(formId);
        request.setTypeId(typeId);
        loadArticles(true);
    }

}
