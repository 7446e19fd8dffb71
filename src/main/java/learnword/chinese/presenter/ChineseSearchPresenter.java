/*
 * onSearchText receives each new text. Empty text clears the suggestions at once; any other text
 * sends a new request with progress shown, followed by the suggestions or an empty view.
 * onSearchResult passes a chosen suggestion's query to the view's showSearchError.
 */
package learnword.chinese.presenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import api.service.ChineseLearnApi;
import app.chinese.booklist.SearchSuggestionView;
import app.contract2.OnSearchResultListener;
import app.network.JsonResponseSubscriber;
import cn.lanlavo.international.modules.learnword.chinese.m.SearchChineseSugModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.ChineseSearchRequest;
import mvp.base.BasePresenter;

/**
 * Suggestions while typing in the Chinese search: each text asks the server for matching words,
 * poems, terms and idioms. A suggestion of a type the list does not open goes to the detail
 * screen as a plain search.
 */
public class ChineseSearchPresenter extends BasePresenter<SearchSuggestionView> implements OnSearchResultListener {

    public ChineseSearchPresenter(SearchSuggestionView view) {
        super(view);
    }

    @Override
    public void onSearchText(String text) {
        if (TextUtils.isEmpty(text)) {
            // Null or empty text sends no request, and the list is emptied so no stale suggestions
            // remain.
            mvpView.showSuggestions(new ArrayList<SearchChineseSugModel>());
            return;
        }
        // Each text builds its own request and none is cancelled, so every reply reaches the view.
        ChineseSearchRequest request = new ChineseSearchRequest();
        request.query = text;
        mvpView.progressShow();
        ChineseLearnApi.searchChineseSuggestions(request, new JsonResponseSubscriber<List<SearchChineseSugModel>>() {
            @Override
            public void onSuccess(List<SearchChineseSugModel> result) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showSuggestions(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                // On failure only the empty view is shown; the error code and message are not
                // passed on.
                mvpView.showEmptyView();
            }
        });
    }

    @Override
    public void onSearchResult(SearchChineseSugModel data) {
        // Only the query is passed on, and mvpView is used without a null check.
        mvpView.showSearchError(data.getQuery());
    }
}
