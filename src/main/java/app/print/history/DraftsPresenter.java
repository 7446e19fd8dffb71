/*
 * Drives a label-drafts list screen: it deletes the selected print-data drafts or tag templates on
 * the server and loads drafts or tag templates into the view through LabelDraftApi. A single
 * PageModel holds the page index, the in-flight flag and the end flag for both load methods, so a
 * view that calls loadDrafts and then loadTagTemplates shares that paging state. Every callback
 * first returns when the view has gone, then hides progress and either shows a toast, updates the
 * list or just adjusts paging.
 */
package app.print.history;

import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.entity.PageModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.edit.label.m.DeleteTagTemplateRequest;
import cn.lanlavo.international.modules.edit.label.m.PrintDataDraftsModel;
import cn.lanlavo.international.modules.edit.text.m.TextIdsRequest;
import cn.lanlavo.international.modules.history.m.GetTagTemplatesRequest;

import java.util.List;

import api.service.LabelDraftApi;
import callback.ResultCallback;
import app.http.ResponseSubscriber;
import mvp.base.BasePresenter;
import app.http2.TrackedRequest;
import app.session.UserManager;
import toast.ToastUtils;
import app.history.ui.LabelDraftsFragment;

public class DraftsPresenter extends BasePresenter<LabelDraftsFragment> {
  /**
   * Paging state shared by loadDrafts and loadTagTemplates; its index and size go out with each
   * load request, and its loading and end flags decide whether a new request starts at all.
   */
  private final PageModel pageModel = new PageModel();

  /**
   * Starts at page index 0 and page size 0; both values are sent to the server unchanged in the
   * first request, and the index is what the <= 1 checks compare against to decide when the
   * full-screen progress shows.
   */
  public DraftsPresenter(LabelDraftsFragment displayView) {
    super(displayView);
    pageModel.setPageIndex(0);
    pageModel.setPageSize(0);
  }

  /**
   * Sends the view's selected ids as text ids; the progress shown here is hidden in either
   * callback, and on success the toast shows the server's result field before the view drops the
   * selected rows.
   */
  public void deleteTexts() {
    TextIdsRequest request = new TextIdsRequest();
    request.setTextIds(mvpView.getSelectedTextIds());
    mvpView.progressShow("");
    LabelDraftApi.deletePrintDataDraft(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
      @Override
      public void onNext(BaseResultEntity<Object> entity) {
        if (mvpView == null) {
          return;
        }
        mvpView.progressHide();
        ToastUtils.showMessage(BaseApplication.getInstance(), entity.result);
        mvpView.deleteSelected();
      }

      @Override
      public void onError(int errorCode, String errorMsg) {
        if (mvpView == null) {
          return;
        }
        mvpView.progressHide();
        ToastUtils.showMessage(BaseApplication.getInstance(), errorMsg);
      }
    }));
  }

  /**
   * Same flow as deleteTexts for tag templates, with the ids set through
   * DeleteTagTemplateRequest.setIds; no progress is shown before this request, yet both callbacks
   * still call progressHide.
   */
  public void deleteTagTemplates() {
    DeleteTagTemplateRequest request = new DeleteTagTemplateRequest();
    request.setIds(mvpView.getSelectedTextIds());
    LabelDraftApi.deleteTagTemplate(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
      @Override
      public void onNext(BaseResultEntity<Object> entity) {
        if (mvpView == null) {
          return;
        }

        mvpView.progressHide();
        ToastUtils.showMessage(BaseApplication.getInstance(), entity.result);
        mvpView.deleteSelected();
      }

      @Override
      public void onError(int errorCode, String errorMsg) {
        if (mvpView == null) {
          return;
        }
        mvpView.progressHide();
        ToastUtils.showMessage(BaseApplication.getInstance(), errorMsg);
      }
    }));
  }

  /**
   * Loads drafts for the signed-in user. The guards run in order: a finished list only shows the
   * no-more-data footer, a request already in flight only shows the loading footer, and otherwise
   * the in-flight flag is set before the request so a second call cannot start a duplicate.
   */
  public void loadDrafts() {
    if (pageModel.isPageEnd()) {
      mvpView.showNoMoreData();
      return;
    }          // 没有更多数据

    if (pageModel.isPageLoading()) {
      mvpView.showFooterLoading();
      return;
    } // 加载中

    // The full-screen progress appears only for the first page (index 0 or 1); later pages rely on
    // the footer.
    if (pageModel.getPageIndex() <= 1) {
      mvpView.progressShow();
    }

    pageModel.setPageLoading(true);
    PageRequest request = new PageRequest();
    request.userId = UserManager.getInstance().getLoginResult().userId;
    request.pageSize = pageModel.getPageSize();
    request.pageIndex = pageModel.getPageIndex();
    LabelDraftApi.getPrintDataDrafts(request, new TrackedRequest<BaseResultListModel<List<PrintDataDraftsModel>>>(null) {
      @Override
      public void onRequestSucceeded(BaseResultListModel<List<PrintDataDraftsModel>> entity, String successToast) {
        if (mvpView == null) {
          return;
        }

        // Checked before addPageIndex, so the same index that decided progressShow also decides
        // progressHide.
        if (pageModel.getPageIndex() <= 1) {
          mvpView.progressHide();
        }

        // The flag is cleared and the index advanced before the null check, so a null response
        // still moves on to the next index without marking the end.
        pageModel.setPageLoading(false);
        pageModel.addPageIndex();

        if (entity == null) {
          return;
        }
        List<PrintDataDraftsModel> drafts = entity.getList();
        // The end flag is set after any non-null response, whatever the list size, so drafts load
        // in one request and every later call to either load method stops at the page-end guard.
        pageModel.setPageEnd(true);
        mvpView.showNoMoreData();
        mvpView.updateDrafts(drafts);
      }

      @Override
      public void onRequestFailed(int errorCode, String errorMsg, String tips) {
        if (mvpView == null) {
          return;
        }

        // A failure clears the in-flight flag but leaves the index alone, so the next call asks
        // for the same page again.
        pageModel.setPageLoading(false);
        if (pageModel.getPageIndex() <= 1) {
          mvpView.progressHide();
        }
      }
    });
  }

  /**
   * Same paging flow as loadDrafts for tag templates, with the height passed through on the
   * request; it reads and updates the same PageModel.
   */
  public void loadTagTemplates(int height) {
    if (pageModel.isPageEnd()) {
      mvpView.showNoMoreData();
      return;
    }          // 没有更多数据

    if (pageModel.isPageLoading()) {
      mvpView.showFooterLoading();
      return;
    } // 加载中

    if (pageModel.getPageIndex() <= 1) {
      mvpView.progressShow();
    }
    pageModel.setPageLoading(true);

    GetTagTemplatesRequest request = new GetTagTemplatesRequest();
    request.userId = UserManager.getInstance().getLoginResult().userId;
    request.pageSize = pageModel.getPageSize();
    request.pageIndex = pageModel.getPageIndex();
    request.height = height;
    LabelDraftApi.getTagTemplateDrafts(request, new TrackedRequest<BaseResultListModel<List<PrintDataDraftsModel>>>(null) {
      @Override
      protected void onRequestSucceeded(BaseResultListModel<List<PrintDataDraftsModel>> entity, String successToast) {
        if (mvpView == null) {
          return;
        }

        if (pageModel.getPageIndex() <= 1) {
          mvpView.progressHide();
        }

        pageModel.setPageLoading(false);
        pageModel.addPageIndex();

        if (entity == null) {
          return;
        }
        List<PrintDataDraftsModel> drafts = entity.getList();
        // As in loadDrafts, one non-null response ends paging.
        pageModel.setPageEnd(true);
        mvpView.showNoMoreData();
        mvpView.updateDrafts(drafts);
      }

      @Override
      protected void onRequestFailed(int errorCode, String errorMsg, String tips) {
        if (mvpView == null) {
          return;
        }

        pageModel.setPageLoading(false);
        if (pageModel.getPageIndex() <= 1) {
          mvpView.progressHide();
        }
      }
    });
  }
}
