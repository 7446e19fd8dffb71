/*
 * Loads the follower and following counts for the profile shown in a UserProfileView, and fetches
 * the information of a related user. The counts are requested for the view's author id, not for
 * the logged-in user.
 */
package app.community.material;

import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.entity.UserModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.FansAndFollowModel;

import api.service.CommunityApi2;
import api.service.FollowApi;

import app.community.view.UserProfileView;

import app.http.ResponseSubscriber;

import callback.ResultCallback;

import mvp.base.BasePresenter;

public class UserProfilePresenter extends BasePresenter<UserProfileView> {

  public UserProfilePresenter(UserProfileView mvpView) {
    super(mvpView);
  }

  /**
   * The id is read from the view itself, so the view must be attached when this is called. The
   * counts model goes to showFansAndFollow, and a failure goes to showFollowError.
   */
  public void loadFansAndFollow() {
    final UserRequest request = new UserRequest();
    request.userId = mvpView.getAuthorId();
    CommunityApi2.fetchUserFollowAndFollowerCount(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<FansAndFollowModel>>() {

      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          mvpView.showFollowError(message);
        }
      }

      @Override public void onNext(BaseResultEntity<FansAndFollowModel> entity) {
        if (mvpView != null) {
          mvpView.showFansAndFollow(entity.content);
        }
      }
    }));
  }

  public void followUser(final long followedId, long associatedId) {
    // getSubUserInfo receives associatedId first and followedId second. Errors are ignored, and
    // success shows the returned user only when both the view and the reply entity are present.
    FollowApi.getSubUserInfo(associatedId, followedId, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<UserModel>>() {

      @Override public void onError(int code, String message) {
      }

      @Override public void onNext(BaseResultEntity<UserModel> entity) {
        if (mvpView != null && entity != null) {
          mvpView.showUserInfo(entity.content);
        }
      }
    }));
  }

}
