/*
 * Loads one material group's details for a detail screen and sends like or unlike updates for that
 * group. Both go through CommunityApi2 with the logged-in user's id, and replies reach the
 * CommunityMaterialDetailView only while it is attached.
 */
package app.community.material;

import app.session.UserManager;

import app.community.view.CommunityMaterialDetailView;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.community.material.m.request.GetGroupMaterialRequest;
import cn.lanlavo.international.modules.community.material.m.request.UpdateLikeRequest;

import api.service.CommunityApi2;

import app.http.ResponseSubscriber;

import callback.ResultCallback;

import mvp.base.BasePresenter;

public class GroupMaterialPresenter extends BasePresenter<CommunityMaterialDetailView> {

  public GroupMaterialPresenter(CommunityMaterialDetailView mvpView) {
    super(mvpView);
  }

  /**
   * Requests the group by author id and group id; the returned model goes to showMaterial and a
   * failure message to showLoadError. Unlike updateLike, this subscriber is built with an extra
   * true flag.
   */
  public void loadMaterials(long authorUserId, long groupId) {
    final GetGroupMaterialRequest materialRequest = new GetGroupMaterialRequest();
    materialRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
    materialRequest.setAuthorId(authorUserId);
    materialRequest.setGroupId(groupId);

    CommunityApi2.getGroupMaterials(materialRequest, new ResponseSubscriber<>(true, new ResultCallback<BaseResultEntity<CommunityMaterialModel>>() {

      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          mvpView.showLoadError(message);
        }
      }

      @Override public void onNext(BaseResultEntity<CommunityMaterialModel> entity) {
        if (mvpView != null) {
          mvpView.showMaterial(entity.content);
        }
      }
    }));
  }

  /**
   * Sends a like or an unlike for the group. The reply body is not read: success only calls
   * showEmpty, and failure shows the message through showMaterialMessage.
   */
  public void updateLike(long groupId, boolean isLiked) {
    UpdateLikeRequest likeRequest = new UpdateLikeRequest();
    likeRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
    likeRequest.setGroupId(groupId);
    // true sends TYPE_LIKE and false sends TYPE_UNLIKE.
    likeRequest.setType(isLiked ? UpdateLikeRequest.TYPE_LIKE : UpdateLikeRequest.TYPE_UNLIKE);

    CommunityApi2.updateLike(likeRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {

      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          mvpView.showMaterialMessage(message);
        }
      }

      @Override public void onNext(BaseResultEntity<Object> entity) {
        if (mvpView != null) {
          mvpView.showEmpty();
        }
      }
    }));
  }
}
