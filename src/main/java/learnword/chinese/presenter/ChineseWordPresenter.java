/*
 * onUpdate builds a word-type search from the view's current text, skips empty text, shows
 * progress, and hands the character returned by the server to showWord.
 */
package learnword.chinese.presenter;

import android.text.TextUtils;

import api.service.ChineseLearnApi;
import app.chinese.booklist.WordDetailView;
import app.contract2.OnUpdateListener;
import app.network.JsonResponseSubscriber;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.ChineseSearchRequest;
import mvp.base.BasePresenter;

/**
 * Loads one character (a "word" search) for the single-character page, using the text the view
 * holds.
 */
public class ChineseWordPresenter extends BasePresenter<WordDetailView> implements OnUpdateListener {

    public ChineseWordPresenter(WordDetailView view) {
        super(view);
    }

    @Override
    public void onUpdate() {
        ChineseSearchRequest request = new ChineseSearchRequest();
        request.type = ChineseSearchRequest.TYPE_WORD;
        // The query is read from the view when onUpdate runs, so the view must be attached and
        // already hold the character.
        request.query = mvpView.getWordText();
        if (TextUtils.isEmpty(request.query)) {
            // Empty text returns before progressShow, so no progress indicator is shown for it.
            return;
        }
        mvpView.progressShow();
        ChineseLearnApi.searchChineseWord(request, new JsonResponseSubscriber<ChineseWordModel>() {
            @Override
            public void onSuccess(ChineseWordModel result) {
                // A reply after detach is dropped, leaving progress as it was.
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showWord(result);
            }
        });
    }
}
