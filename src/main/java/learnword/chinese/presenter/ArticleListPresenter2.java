/*
 * Hot keywords come from getChineseHotSearch, and the history lives in PreferenceUtils trimmed to
 * eight entries. Article loads share the one request: a refresh shows progress and resets to page
 * 1, while a next-page load moves the index forward first. Results reach the view only while it is
 * attached.
 */
package learnword.chinese.presenter;

import java.util.ArrayList;
import java.util.List;

import api.service.ChineseLearnApi;
import app.http.ResponseSubscriber;
import app.learnword.view.ArticleTagListView;
import app.network.JsonResponseSubscriber;
import callback.ResultCallback;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleListModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetArticleListRequest;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetChineseHotSearchRequest;
import cn.lanlavo.international.utils.PreferenceUtils;
import mvp.base.BasePresenter;

/**
 * Composition search: hot keywords, the stored keyword history, and article searches by keyword
 * and grade/form/type filters, a page at a time. One request is kept so the keyword and filters
 * carry over to the next page.
 */
public class ArticleListPresenter2 extends BasePresenter<ArticleTagListView> {
    private static final int MAX_HISTORY = 8;

    private final GetArticleListRequest request = new GetArticleListRequest();

    public ArticleListPresenter2(ArticleTagListView view) {
        super(view);
    }

    public void loadHotSearch() {
        ChineseLearnApi.getChineseHotSearch(new GetChineseHotSearchRequest(), new JsonResponseSubscriber<List<String>>() {
            @Override
            public void onSuccess(List<String> tags) {
                // The view may detach while the request runs; a null view drops the result.
                if (mvpView == null) {
                    return;
                }
                mvpView.showTags(tags);
            }
        });
    }

    /** The stored keywords, newest first; null when none are stored. */
    public List<String> getSearchHistory() {
        return PreferenceUtils.getCompositionSearchHistory();
    }

    /** Puts keyword first in the stored history (once), keeps the newest ones and returns them. */
    public List<String> updateSearchHistory(String keyword) {
        // Example: history [a, b] with keyword b becomes [b, a], and a ninth distinct keyword
        // pushes the oldest off the end.
        List<String> history = PreferenceUtils.getCompositionSearchHistory();
        if (history == null) {
            history = new ArrayList<>();
        }
        // remove(Object) drops the first equal entry, so a keyword already stored is never
        // duplicated.
        history.remove(keyword);
        history.add(0, keyword);
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        PreferenceUtils.setCompositionSearchHistory(history);
        return history;
    }

    public void clearSearchHistory() {
        PreferenceUtils.clearCompositionSearchHistory();
    }

    public int getPageSize() {
        return request.getPageSize();
    }

    /** A keyword search over all grades, forms and types. */
    public void searchByKeyword(String keyword) {
        // The zeros replace any filters left from an earlier searchArticles, and the search starts
        // again from page 1.
        searchArticles(0, 0, 0, keyword);
    }

    public void searchArticles(long gradeId, long formId, long typeId, String keyword) {
        request.setGradeId(gradeId);
        request.setFormId(formId);
        request.setTypeId(typeId);
        request.setKeyword(keyword);
        loadArticles(true);
    }

    public void loadNextPage() {
        loadArticles(false);
    }

    private void loadArticles(final boolean refresh) {
        if (refresh) {
            // mvpView is used without a null check, so loads must start while the view is
            // attached.
            mvpView.progressShow();
            request.setPageIndex(1);
        } else {
            // The index moves before the call, so after page 2 the next load asks for page 3.
            request.setPageIndex(request.getPageIndex() + 1);
        }
        // Captured now so a reply is shown with the keyword it was searched for, even if a later
        // search changes the request.
        final String keyword = request.getKeyword();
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
                    // The failed page is asked for again on the next load-more.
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
                    // A refresh goes to showArticleListByTag together with its keyword; later
                    // pages go to showArticleList.
                    mvpView.showArticleListByTag(data.content, keyword);
                } else {
                    mvpView.showArticleList(data.content);
                }
            }
        }));
    }
}
