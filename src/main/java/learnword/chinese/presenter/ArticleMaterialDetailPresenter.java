/*
 * Shows progress and requests one material's detail by id through ChineseLearnApi. It then hides
 * progress and passes the content or the error message to the activity.
 */
package learnword.chinese.presenter;

import api.service.ChineseLearnApi;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleMaterialDetailModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetArticleMaterialDetailRequest;
import cn.lanlavo.international.modules.learnword.chinese.v.CompositionMaterialDetailActivity;
import mvp.base.BasePresenter;

/**
 * Loads one composition material by id and binds it to the activity.
 */
public class ArticleMaterialDetailPresenter extends BasePresenter<CompositionMaterialDetailActivity> {

    public ArticleMaterialDetailPresenter(CompositionMaterialDetailActivity view) {
        super(view);
    }

    public void getArticleMaterialDetail(long articleId) {
        // mvpView is used unchecked here, so call only while the activity is attached; the
        // callbacks check again because it may detach while the request runs.
        mvpView.progressShow();
        // A new request on each call, so two quick calls do not share an article id and both
        // replies are bound in the order they arrive.
        GetArticleMaterialDetailRequest request = new GetArticleMaterialDetailRequest();
        request.setArticleId(articleId);
        ChineseLearnApi.getArticleMaterialDetail(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<ArticleMaterialDetailModel>>() {
            @Override
            public void onError(int code, String message) {
                // A reply after detach is dropped, and progress is left as it was.
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showMessage(message);
            }

            @Override
            public void onNext(BaseResultEntity<ArticleMaterialDetailModel> data) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showArticle(data.content);
            }
        }));
    }
}
