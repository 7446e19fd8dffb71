/*
 * Sends reports for materials and for subscription content, and loads the list of report
 * categories, each through CommunityApi2 with the logged-in user's id. Both report methods follow
 * the same view flow: onReportStart before sending, then showReportSuccess or showReportFailure.
 * Category loading uses its own loading, reasons and error calls on the MaterialReportView.
 */
package app.community.material;

import app.session.UserManager;

import app.community.view.MaterialReportView;

import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.MaterialReportModel;
import cn.lanlavo.international.modules.community.material.m.request.AddReportRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.ReportSubscriptionRequest;

import api.service.CommunityApi2;

import app.http.ResponseSubscriber;

import callback.ResultCallback;

import mvp.base.BasePresenter;

import java.util.List;

public class ReportPresenter extends BasePresenter<MaterialReportView> {

  public ReportPresenter(MaterialReportView mvpView) {
    super(mvpView);
  }

  /**
   * Progress shows while the report is sent; success closes the screen, failure shows the message.
   */
  public void reportMaterial(int reportId, long materialId, String remark) {
    if (mvpView != null) {
      mvpView.onReportStart();
    }
    AddReportRequest request = new AddReportRequest();
    request.setUserId(UserManager.getInstance().getLoginResult().userId);
    // The chosen reason id is sent as the category id, and the material id fills the request's
    // group id field.
    request.setCategoryId(reportId);
    request.setGroupId(materialId);
    request.setRemark(remark);
    CommunityApi2.addReport(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          mvpView.showReportFailure(message);
        }
      }

      // Success ignores the reply body; only the fact that the call succeeded reaches the view.
      @Override public void onNext(BaseResultEntity<Object> entity) {
        if (mvpView != null) {
          mvpView.showReportSuccess();
        }
      }
    }));
  }

  /**
   * Reports one piece of subscription content. Besides the reason and the remark, the request
   * carries both the subscription id and the content id, and replies reach the view through the
   * same success and failure calls as reportMaterial.
   */
  public void reportSubscription(int reportId, long subscriptionId, long contentId, String remark) {
    if (mvpView != null) {
      mvpView.onReportStart();
    }
    ReportSubscriptionRequest request = new ReportSubscriptionRequest();
    request.setUserId(UserManager.getInstance().getLoginResult().userId);
    request.setCategoryId(reportId);
    request.setSubscriptionId(subscriptionId);
    request.setContentId(contentId);
    request.setRemark(remark);

    CommunityApi2.addSubscriptionContentReport(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          mvpView.showReportFailure(message);
        }
      }

      @Override public void onNext(BaseResultEntity<Object> entity) {
        if (mvpView != null) {
          mvpView.showReportSuccess();
        }
      }
    }));
  }

  /**
   * The loading view shows before the categories are fetched, and the reasons are shown when
   * they arrive.
   */
  public void loadReports() {
    if (mvpView != null) {
      mvpView.showReasonsLoading();
    }
    UserRequest request = new UserRequest();
    request.userId = UserManager.getInstance().getLoginResult().userId;
    CommunityApi2.getReportCategories(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<MaterialReportModel>>>() {
      @Override public void onError(int code, String message) {
        if (mvpView != null) {
          mvpView.showReportError(message);
        }
      }

      // The category list from the reply is passed to the view unchanged.
      @Override public void onNext(BaseResultEntity<List<MaterialReportModel>> entity) {
        if (mvpView != null) {
          mvpView.showReportReasons(entity.content);
        }
      }
    }));
  }
}
