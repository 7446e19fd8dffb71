/*
 * The shared request acts as a cursor: loadListByFilter sets the filters and starts again at page
 * 1 with a progress indicator, and loadNextPage moves the index forward. Each reply goes to
 * showMaterialList or showMoreMaterials depending on which of the two started it.
 */
package learnword.chinese.presenter;

import api.service.ChineseLearnApi;
import app.http.ResponseSubscriber;
import app.learnword.view.ArticleMaterialListView;
import callback.ResultCallback;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleMaterialListModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetArticleMaterialListRequest;
import mvp.base.BasePresenter;

/**
 * Composition materials filtered by grade, form and type, a page at a time. One request is kept so
 * the filters carry over to the next page.
 */
public class ArticleMaterialListPresenter extends BasePresenter<ArticleMaterialListView> {

    private final GetArticleMaterialListRequest request = new GetArticleMaterialListRequest();

    public ArticleMaterialListPresenter(ArticleMaterialListView view) {
        super(view);
    }

    /**
     * Page size comes from the request, so the view can compare a page's length against it.
     */
    public int getPageSize() {
        return request.getPageSize();
    }

    /** New filters always load again from page 1. */
    public void loadListByFilter(long gradeId, long formId, long typeId) {
        request.setGradeId(gradeId);
        request.setFormId(formId);
        request.setTypeId(typeId);
        loadMaterials(true);
    }

    public void loadNextPage() {
        loadMaterials(false);
    }

    private void loadMaterials(final boolean refresh) {
        if (refresh) {
            // mvpView is used unchecked, so loads must start while the view is attached.
            mvpView.progressShow();
            request.setPageIndex(1);
        } else {
            // Example: after page 1, loadNextPage asks for page 2; if that fails the index returns
            // to 1, so the next try asks for page 2 again.
            request.setPageIndex(request.getPageIndex() + 1);
        }
        ChineseLearnApi.getArticleMaterialList(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<ArticleMaterialListModel>>() {
            @Override
            public void onError(int code, String message) {
                // A reply after detach is dropped without touching the progress state.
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
            public void onNext(BaseResultEntity<ArticleMaterialListModel> data) {
                if (mvpView == null) {
                    return;
                }
                if (refresh) {
                    mvpView.progressHide();
                    mvpView.showMaterialList(data.content);
                } else {
                    mvpView.showMoreMaterials(data.content);
                }
            }
        }));
    }
}
