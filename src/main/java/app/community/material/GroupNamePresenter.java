/*
 * Supplies lists of group names to a MaterialListView, either from the server or from the locally
 * stored tag history. On the server path, the type argument is both the request type and the
 * switch that decides whether the view replaces its list or extends it.
 */
package app.community.material;

import app.session.UserManager;

import app.community.view.MaterialListView;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.request.GetUserGroupNameRequest;
import cn.lanlavo.international.utils.PreferenceUtils;

import api.service.CommunityApi2;

import app.http.ResponseSubscriber;

import callback.ResultCallback;

import mvp.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupNamePresenter extends BasePresenter<MaterialListView> {

  public GroupNamePresenter(MaterialListView mvpView) {
    super(mvpView);
  }

  /**
   * Always asks for the first page of nine names. Type 0 replaces the list through showList and
   * reports failure with showError; any other type appends through appendItems and reports with
   * showMessage. onLoadFinished runs first in every reply.
   */
  public void loadGroupNames(final int type) {
    final GetUserGroupNameRequest groupNameRequest = new GetUserGroupNameRequest();
    groupNameRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
    groupNameRequest.setPageIndex(1);
    groupNameRequest.setPageSize(9);
    groupNameRequest.setType(type);

    CommunityApi2.fetchUserGroupNames(groupNameRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<String>>>() {

      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          mvpView.onLoadFinished();
          if (type == 0) {
            mvpView.showError(message);
          } else {
            mvpView.showMessage(message);
          }
        }
      }

      @Override public void onNext(BaseResultEntity<List<String>> entity) {
        if (mvpView != null) {
          mvpView.onLoadFinished();
          if (type == 0) {
            mvpView.showList(entity.content);
          } else {
            mvpView.appendItems(entity.content);
          }
        }
      }
    }));
  }

  public void loadLocalGroupNames() {
    List<String> tags = PreferenceUtils.getCommunityAddTagHistory();
    // A missing history becomes an empty list, so the view always receives a list to show.
    if (tags == null) {
      tags = new ArrayList<>();
    }
    // The view is used here without a null check, so this needs an attached view.
    mvpView.showList(tags);
  }
}
