/*
 * Shows the search page's two lists: stored search history and the server's hot keywords.
 * onPageChanged reads every saved SearchChineseHistoryModel row through LitePal, sorted by
 * timeStamp descending, and passes the list to the view. onPageSelected requests the hot keywords
 * and shows them when they arrive. Both paths check mvpView first, because BasePresenter clears it
 * when the screen detaches.
 */
package learnword.chinese.presenter;

import java.util.List;

import api.service.ChineseLearnApi;
import app.chinese.booklist.SearchHistoryView;
import app.contract2.OnPageListener;
import app.network.JsonResponseSubscriber;
import cn.lanlavo.international.modules.learnword.chinese.m.SearchChineseHistoryModel;
import mvp.base.BasePresenter;

import org.litepal.crud.DataSupport;

/**
 * Empty-query page of the Chinese search: selecting the page loads the hot keywords, every page
 * change reloads the stored history, newest first.
 */
public class SearchHistoryPresenter extends BasePresenter<SearchHistoryView> implements OnPageListener {

    public SearchHistoryPresenter(SearchHistoryView view) {
        super(view);
    }

    @Override
    public void onPageChanged() {
        // The query runs synchronously on the calling thread. An empty table gives an empty list,
        // and that empty list is still handed to the view.
        List<SearchChineseHistoryModel> history = DataSupport.order("timeStamp desc").find(SearchChineseHistoryModel.class);
        if (mvpView != null) {
            mvpView.showHistory(history);
        }
    }

    @Override
    public void onPageSelected() {
        ChineseLearnApi.getChineseHotSearchAll(new JsonResponseSubscriber<List<String>>() {
            @Override
            public void onSuccess(List<String> keywords) {
                // The reply can arrive after detachView has cleared mvpView, or it can carry no
                // list. Both cases are dropped without a call.
                if (mvpView == null || keywords == null) {
                    return;
                }
                mvpView.showKeywords(keywords);
            }
        });
    }
}
