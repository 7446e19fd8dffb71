/*
 * Looks up a Chinese word typed into a ChineseWordView. onRefresh reads the search type and query
 * text from the view and returns without a request when the query is empty. Otherwise it shows
 * progress and passes the result to showWord.
 */
package learnword.chinese.presenter;

import android.text.TextUtils;

import api.service.ChineseLearnApi;
import app.chinese.booklist.ChineseWordView;
import app.contract2.OnRefreshListener;
import app.network.JsonResponseSubscriber;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.ChineseSearchRequest;
import mvp.base.BasePresenter;

public class ChineseWordSearchPresenter extends BasePresenter<ChineseWordView> implements OnRefreshListener {

    public ChineseWordSearchPresenter(ChineseWordView view) {
        super(view);
    }

    @Override
    public void onRefresh() {
        ChineseSearchRequest request = new ChineseSearchRequest();
        request.type = mvpView.getType();
        request.query = mvpView.getWordText();
        // An empty or null query sends no request and leaves the progress indicator untouched.
        if (TextUtils.isEmpty(request.query)) {
            return;
        }
        mvpView.progressShow();
        ChineseLearnApi.searchChineseWord(request, new JsonResponseSubscriber<ChineseWordModel>() {
            // Only success is overridden, so on failure this class does not hide the progress
            // indicator it showed.
            @Override
            public void onSuccess(ChineseWordModel result) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showWord(result);
            }
        });
    }
}
