/*
 * Loads one article's detail for a CompositionDetailActivity. loadArticleDetail shows progress and
 * sends a GetArticleDetailRequest with the given id. On either outcome it hides progress before
 * binding the article or showing the error message. A null mvpView makes both callbacks return
 * early.
 */
package learnword.chinese.presenter;

import api.service.ChineseLearnApi;
import callback.ResultCallback;
import app.http.ResponseSubscriber;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleDetailModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetArticleDetailRequest;
import cn.lanlavo.international.modules.learnword.chinese.v.CompositionDetailActivity;
import mvp.base.BasePresenter;

/**
 * Bound to the activity class rather than to a view interface, so the presenter calls
 * progressShow, showMessage and bindArticle on the activity directly.
 */
public class CompositionDetailPresenter extends BasePresenter<CompositionDetailActivity>{

    public CompositionDetailPresenter(CompositionDetailActivity view) {
        super(view);
    }

    public void loadArticleDetail(long articleId) {
        // Called before the request without a null check, so the activity must be attached when
        // loading starts.
        mvpView.progressShow();
        GetArticleDetailRequest request = new GetArticleDetailRequest();
        request.setArticleId(articleId);
        ChineseLearnApi.getArticleDetail(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<ArticleDetailModel>>() {

            @Override
            public void onError(int code, String message) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showMessage(message);
            }

            @Override
            public void onNext(BaseResultEntity<ArticleDetailModel> data) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.bindArticle(data.content);
            }

        }));
    }
}
