/*
 * Drives the square screen of a MaterialCollectionView: it fetches one page of group names and
 * pages through square materials via CommunityApi2. loadSquareMaterials keeps its paging state in
 * the caller's request object and advances pageIndex after each successful reply, so one request
 * object should be reused across calls.
 */
package app.community.material;

import app.session.UserManager;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.community.material.m.request.GetSquareMaterialRequest;
import cn.lanlavo.international.modules.community.material.m.request.GetUserGroupNameRequest;

import api.service.CommunityApi2;

import app.community.view.MaterialCollectionView;

import app.http.ResponseSubscriber;

import callback.ResultCallback;

import mvp.base.BasePresenter;

import java.util.List;

public class SquarePresenter extends BasePresenter<MaterialCollectionView> {

  public SquarePresenter(MaterialCollectionView mvpView) {
    super(mvpView);
  }

  public void loadSquareGroupNames() {
    GetUserGroupNameRequest nameRequest = new GetUserGroupNameRequest();
    nameRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
    // Type 2 with page 1 and size 10 fetches a single fixed page, and the names are handed to
    // appendMaterials.
    nameRequest.setType(2);
    nameRequest.setPageIndex(1);
    nameRequest.setPageSize(10);
    CommunityApi2.fetchUserGroupNames(nameRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<String>>>() {

      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          mvpView.showMessage(message);
        }
      }

      @Override public void onNext(BaseResultEntity<List<String>> entity) {
        if (mvpView != null) {
          mvpView.appendMaterials(entity.content);
        }
      }
    }));
  }

  public void loadSquareMaterials(final GetSquareMaterialRequest squareMaterialRequest) {
    // Only refresh type 0 shows the loading view before the request; other refresh types start
    // without it.
    if (mvpView != null && squareMaterialRequest.getRefreshType() == 0) {
      mvpView.showLoading();
    }
    CommunityApi2.getSquareMaterials(squareMaterialRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<CommunityMaterialModel>>>() {

      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          // For type 0 a failure is shown as an error; for other types loading is hidden and the
          // error text is not shown.
          if (squareMaterialRequest.getRefreshType() == 0) {
            mvpView.showError(message);
          } else {
            mvpView.hideLoading();
          }
        }
      }

      @Override public void onNext(BaseResultEntity<List<CommunityMaterialModel>> entity) {
        if (mvpView != null) {
          // The page advances only on success. With pageIndex 1, a successful reply sets it to 2,
          // while a failure leaves it at 1, so the same page is requested again. This runs only
          // when a view is attached.
          squareMaterialRequest.setPageIndex(squareMaterialRequest.getPageIndex() + 1);
          // Type 0 results go to showUncollected, and results for any other type go to
          // showCollected.
          if (squareMaterialRequest.getRefreshType() == 0) {
            mvpView.showUncollected(entity.content);
          } else {
            mvpView.showCollected(entity.content);
          }
        }
      }
    }));
  }

}
