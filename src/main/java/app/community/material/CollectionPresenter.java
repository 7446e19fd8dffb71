/*
 * Presents a user's collected materials: it loads them by group id or by group name, adds them to
 * a group, deletes them and sends top requests for them. Each request goes through CommunityApi2
 * with the logged-in user's id, and results are reported to the MaterialsView. Every public method
 * calls showLoading first when a view is attached, and hides it in both the success and the error
 * callback. The two load methods record lastRequestTime and hide loading through
 * hideLoadingAfterMinimum, which may defer the hide through delayHandler, so they share that
 * timestamp and handler.
 */
package app.community.material;

import android.os.Message;
import android.text.TextUtils;

import app.session.UserManager;

import app.community.view.MaterialsView;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.modules.community.material.m.request.GetMaterialsByGroupNameRequest;
import cn.lanlavo.international.modules.community.material.m.request.UpdateCollectionRequest;
import cn.lanlavo.international.modules.expression.m.GetCollectMaterialRequest;
import cn.lanlavo.international.modules.mine.m.request.DeleteMaterialsRequest;
import cn.lanlavo.international.modules.mine.m.request.TopCollectsRequest;
import cn.lanlavo.international.modules.mine.m.request.TopMaterialsRequest;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;

import api.service.CommunityApi2;

import app.http.ResponseSubscriber;

import callback.ResultCallback;

import mvp.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class CollectionPresenter extends BasePresenter<MaterialsView> {

  /**
   * Created with the view in the constructor and used only for the delayed hide that
   * hideLoadingAfterMinimum posts; its callback ignores the message contents.
   */
  private WeakReferenceHandler<MaterialsView> delayHandler;
  /**
   * Set when either load method starts and zero until the first load. A newer load overwrites it,
   * and delayed messages that are already posted stay queued.
   */
  private long lastRequestTime = 0;

  public CollectionPresenter(MaterialsView mvpView) {
    super(mvpView);
    delayHandler = new WeakReferenceHandler<>(mvpView, new WeakReferenceHandler.MessageCallback<MaterialsView>() {
      @Override public void handleMessage(MaterialsView target, Message msg) {
        // The delayed message can run up to 500 ms after it was posted, so the presenter's view is
        // checked again here instead of relying on the check made at posting time.
        if (CollectionPresenter.this.mvpView != null) {
          CollectionPresenter.this.mvpView.hideLoading();
        }
      }
    });
  }

  // Keeps the loading state visible for at least 500 ms after the request started
  private void hideLoadingAfterMinimum() {
    // For example, a reply 200 ms after the request posts the message with a 300 ms delay; after
    // 600 ms it runs at once. Both paths end in hideLoading.
    long elapse = System.currentTimeMillis() - lastRequestTime;
    if (elapse < 500) {
      delayHandler.sendEmptyMessageDelayed(0, 500 - elapse);
    } else {
      // Callers reach this only inside their own mvpView null check, so the view is non-null here.
      mvpView.hideLoading();
    }
  }

  /**
   * Sends the ids of the given materials for the target group as a list, in list order, with type
   * 0. Success hides loading and the refresh indicator; failure passes the message to
   * showLoadMoreError. An empty list still sends a request with no ids.
   */
  public void addMaterialsToGroup(long groupId, List<MaterialsBean> materials) {
    if (mvpView != null) {
      mvpView.showLoading();
    }
    UpdateCollectionRequest request = new UpdateCollectionRequest();
    request.setUserId(UserManager.getInstance().getLoginResult().userId);
    request.setGroupId(groupId);

    List<Integer> materialIds = new ArrayList<>();
    for (int i = 0; i < materials.size(); i++) {
      materialIds.add(materials.get(i).getMaterialId());
    }
    request.setMaterialIds(materialIds);
    request.setType(0);

    CommunityApi2.updateCollectionConfig(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {

      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          mvpView.hideLoading();
          mvpView.showLoadMoreError(message);
        }
      }

      @Override public void onNext(BaseResultEntity<Object> entity) {
        if (mvpView != null) {
          mvpView.hideLoading();
          mvpView.hideRefreshing();
        }
      }
    }));
  }

  /**
   * Deletes the given materials in one request, with their ids joined into a comma-separated
   * string. Success hides loading and calls showRefreshing; failure shows the message through
   * showMaterialError.
   */
  public void deleteMaterials(List<MaterialsBean> materials) {
    if (mvpView != null) {
      mvpView.showLoading();
    }
    DeleteMaterialsRequest request = new DeleteMaterialsRequest();
    request.setUserId(UserManager.getInstance().getLoginResult().userId);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < materials.size(); i++) {
      long materialId = materials.get(i).getMaterialId();
      // Each id is written with a leading comma, so materials 5 and 9 build ",5,9"; the first
      // character is cut off below to give "5,9".
      builder.append(",").append(materialId);
    }
    String materialIds = builder.toString();
    // An empty list leaves the builder empty, and this check skips substring(1), which would throw
    // on an empty string, so the request carries an empty string.
    if (!TextUtils.isEmpty(materialIds)) {
      materialIds = materialIds.substring(1);
    }
    request.setMaterialIds(materialIds);
    CommunityApi2.deleteMaterials(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {

      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          mvpView.hideLoading();
          mvpView.showMaterialError(message);
        }
      }

      @Override public void onNext(BaseResultEntity<Object> entity) {
        if (mvpView != null) {
          mvpView.hideLoading();
          mvpView.showRefreshing();
        }
      }
    }));
  }

  /**
   * Fetches the materials of one collection group and passes the returned list to showMaterials,
   * or the error message to onMaterialSelected. Both paths hide loading no sooner than 500 ms
   * after the start.
   */
  public void loadCollectedMaterials(long groupId) {
    if (mvpView != null) {
      mvpView.showLoading();
    }
    // Stamped right after showLoading, so hideLoadingAfterMinimum measures from the moment loading
    // was shown.
    lastRequestTime = System.currentTimeMillis();

    GetCollectMaterialRequest request = new GetCollectMaterialRequest();
    request.setUserId(UserManager.getInstance().getLoginResult().userId);
    request.setGroupId(groupId);

    CommunityApi2.getCollectionGroupMaterials(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<MaterialsBean>>>() {

      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          hideLoadingAfterMinimum();
          mvpView.onMaterialSelected(message);
        }
      }

      @Override public void onNext(BaseResultEntity<List<MaterialsBean>> entity) {
        if (mvpView != null) {
          hideLoadingAfterMinimum();
          mvpView.showMaterials(entity.content);
        }
      }
    }));
  }

  /**
   * Same flow as loadCollectedMaterials, but the group is chosen by its name and the author's user
   * id instead of a group id.
   */
  public void loadMaterialsByGroupName(String groupName, long authorUserId) {
    if (mvpView != null) {
      mvpView.showLoading();
    }
    lastRequestTime = System.currentTimeMillis();

    GetMaterialsByGroupNameRequest request = new GetMaterialsByGroupNameRequest();
    request.setUserId(UserManager.getInstance().getLoginResult().userId);
    request.setAuthorUserId(authorUserId);
    request.setGroupName(groupName);

    CommunityApi2.getMaterialsByGroupName(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<MaterialsBean>>>() {

      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          hideLoadingAfterMinimum();
          mvpView.onMaterialSelected(message);
        }
      }

      @Override public void onNext(BaseResultEntity<List<MaterialsBean>> entity) {
        if (mvpView != null) {
          hideLoadingAfterMinimum();
          mvpView.showMaterials(entity.content);
        }
      }
    }));
  }

  /**
   * Sends the given materials to updateCollectionMaterialsTop for the group with this id, using
   * the same comma-joined id string as deleteMaterials. Success hides loading and calls
   * showEmptyView; failure calls showActionError.
   */
  public void topCollects(long groupId, List<MaterialsBean> materials) {
    if (mvpView != null) {
      mvpView.showLoading();
    }
    TopCollectsRequest request = new TopCollectsRequest();
    request.setUserId(UserManager.getInstance().getLoginResult().userId);
    request.setGroupId(groupId);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < materials.size(); i++) {
      long materialId = materials.get(i).getMaterialId();
      builder.append(",").append(materialId);
    }
    String materialIds = builder.toString();
    if (!TextUtils.isEmpty(materialIds)) {
      materialIds = materialIds.substring(1);
    }
    request.setMaterialIds(materialIds);
    CommunityApi2.updateCollectionMaterialsTop(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {

      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          mvpView.hideLoading();
          mvpView.showActionError(message);
        }
      }

      @Override public void onNext(BaseResultEntity<Object> entity) {
        if (mvpView != null) {
          mvpView.hideLoading();
          mvpView.showEmptyView();
        }
      }
    }));
  }

  /**
   * Like topCollects, but the group is identified by name and the request goes to
   * updateMaterialsTop. Success calls hideEmptyView; failure passes the message to showLoadMore.
   */
  public void topMaterials(String groupName, List<MaterialsBean> materials) {
    if (mvpView != null) {
      mvpView.showLoading();
    }
    TopMaterialsRequest request = new TopMaterialsRequest();
    request.setUserId(UserManager.getInstance().getLoginResult().userId);
    request.setGroupName(groupName);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < materials.size(); i++) {
      long materialId = materials.get(i).getMaterialId();
      builder.append(",").append(materialId);
    }
    String materialIds = builder.toString();
    if (!TextUtils.isEmpty(materialIds)) {
      materialIds = materialIds.substring(1);
    }
    request.setMaterialIds(materialIds);
    CommunityApi2.updateMaterialsTop(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {

      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          mvpView.hideLoading();
          mvpView.showLoadMore(message);
        }
      }

      @Override public void onNext(BaseResultEntity<Object> entity) {
        if (mvpView != null) {
          mvpView.hideLoading();
          mvpView.hideEmptyView();
        }
      }
    }));
  }

}
