/*
 * Loads one page of square materials from the community API and hands the result to the list view.
 * Page index 1 counts as a fresh load and any later page as an append, and this holds for both
 * success and error.
 */
package app.community.material;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.community.material.m.request.GetSquareMaterialRequest;

import java.util.List;

import api.service.CommunityApi2;
import app.community.view.CommunityMaterialListView;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import mvp.base.BasePresenter;

public class CommunityMaterialPresenter extends BasePresenter<CommunityMaterialListView> {

    public CommunityMaterialPresenter(CommunityMaterialListView mvpView) {
        super(mvpView);
    }

    public void loadSquareMaterials(GetSquareMaterialRequest request) {
        // The refresh indicator is hidden only when the first page is requested; paging further
        // leaves it as it is.
        if (mvpView != null && request.getPageIndex() == 1) {
            mvpView.hideRefreshing();
        }
        CommunityApi2.getSquareMaterials(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<CommunityMaterialModel>>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (mvpView != null) {
                    // A failed first page shows the error message, while a failed later page shows
                    // the empty state instead.
                    if (request.getPageIndex() == 1) {
                        mvpView.showLoadError(errorMessage);
                    } else {
                        mvpView.showEmpty();
                    }
                }
            }

            @Override
            public void onNext(BaseResultEntity<List<CommunityMaterialModel>> baseResultEntity) {
                if (mvpView != null) {
                    // For example, pageIndex 1 replaces the list with content, while pageIndex 3
                    // passes content to showMoreMaterials.
                    if (request.getPageIndex() == 1) {
                        mvpView.showMaterials(baseResultEntity.content);
                    } else {
                        mvpView.showMoreMaterials(baseResultEntity.content);
                    }
                }
            }
        }));
    }
}
