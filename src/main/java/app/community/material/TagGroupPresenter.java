/*
 * Pages through tag groups from CommunityApi for a TagGroupView, using the caller's PageRequest as
 * the page counter. pageIndex rises by one after each successful reply, so calling again with the
 * same request loads the next page.
 */
package app.community.material;

import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.TagGroupModel;

import api.service.CommunityApi;

import app.community.view.TagGroupView;

import app.http.ResponseSubscriber;

import callback.ResultCallback;

import mvp.base.BasePresenter;

import java.util.List;

public class TagGroupPresenter extends BasePresenter<TagGroupView> {

  public TagGroupPresenter(TagGroupView mvpView) {
    super(mvpView);
  }

  public void loadTagGroups(final PageRequest request) {
    if (mvpView != null) {
      // Only the first page touches the loading view before the request; later pages start without
      // any view call.
      if (request.pageIndex == 1) {
        mvpView.hideLoading();
      }
    }
    CommunityApi.getTagGroups(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<TagGroupModel.GroupsBean>>>() {

      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          mvpView.showLoading();
          mvpView.showTagError(message);
        }
      }

      @Override public void onNext(BaseResultEntity<List<TagGroupModel.GroupsBean>> entity) {
        if (mvpView != null) {
          // Page 1 calls showLoading and then showMoreTagGroups, and later pages go to
          // showTagGroups. A failure calls showLoading and showTagError and leaves pageIndex
          // unchanged.
          if (request.pageIndex == 1) {
            mvpView.showLoading();
            mvpView.showMoreTagGroups(entity.content);
          } else {
            mvpView.showTagGroups(entity.content);
          }
          request.pageIndex++;
        }
      }
    }));
  }
}
