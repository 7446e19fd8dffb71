/*
 * Drives a list screen that, by the view's type, shows either locally stored print history images
 * (type 0) or print drafts fetched from the server (type 1), and deletes the selected entries of
 * either kind. One PageModel serves both modes: its loading flag blocks overlapping requests, its
 * end flag stops further loads, and its index and size drive the server paging. History is read in
 * one background query and then marked as ended, while drafts are requested page by page.
 */
package drafts;

import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.entity.PageModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.label.m.PrintDataDraftsModel;
import cn.lanlavo.international.modules.edit.text.m.TextIdsRequest;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.print.history.HistoryImagePresenter;

import app.session.UserManager;

import history.HistoryFragment;

import task.AsyncTaskRunner;

import callback.ResultCallback;

import app.http.ResponseSubscriber;

import api.service.TtjDraftApi;

import toast.ToastUtils;

import mvp.base.BasePresenter;

public class DraftsPresenter<T> extends BasePresenter<HistoryFragment<T>> {
    /**
     * Paging state for whichever list is loaded; the shown code never clears the end flag, so once
     * a list has ended, later loads only call showNoMore.
     */
    PageModel page = new PageModel();

    public DraftsPresenter(HistoryFragment<T> mvpView) {
        super(mvpView);
        attachView(mvpView);
    }

    /**
     * 加载历史记录分页数据
     */
    private void loadHistoryPage() {
        if (page.isPageEnd()) {
            mvpView.showNoMore();
            return;
        }
        // A request is already in flight, so the view just shows its loading state instead of a
        // second request being started.
        if (page.isPageLoading()) {
            mvpView.showLoading();
            return;
        }
        page.setPageLoading(true);
        AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<List<HistoryImageModel>>() {
            @Override
            public List<HistoryImageModel> doInBackground() {
                // The whole history comes from this single background query, which is why
                // onSuccess marks the page as ended right away.
                return HistoryImagePresenter.queryHistoryImages(null, 100);
            }

            @Override
            public void onSuccess(List<HistoryImageModel> result) {
                mvpView.setData(result);
                page.setPageEnd(true);
                mvpView.showNoMore();
                page.setPageLoading(false);
            }
        });
    }

    /**
     * 加载草稿数据
     */
    private void loadDraftPage() {
        if (page.isPageEnd()) {
            mvpView.showNoMore();
            return;
        }
        if (page.isPageLoading()) {
            mvpView.showLoading();
            return;
        }
        page.setPageLoading(true);
        PageRequest body = new PageRequest();
        // Needs a login result to be present; the request is scoped to that user's id.
        body.userId = UserManager.getInstance().getLoginResult().userId;
        body.pageIndex = page.getPageIndex();
        body.pageSize = page.getPageSize();

        TtjDraftApi.getTtjPrintDataDrafts(body, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<PrintDataDraftsModel>>>() {
            @Override
            public void onError(int code, String error) {
                if (mvpView == null) {
                    return;
                }
                ToastUtils.showMessage(mvpView.getActivity(), error);
                mvpView.showNoMore();
                // Clearing the loading flag without setting the end flag lets a later onLoadMore
                // retry the same page index, since the index only advances on success.
                page.setPageLoading(false);
            }

            @Override
            public void onNext(BaseResultEntity<List<PrintDataDraftsModel>> result) {
                if (result != null && mvpView != null) {
                    page.setPageLoading(false);
                    List<PrintDataDraftsModel> list = result.content;
                    mvpView.setData(list);
                    // Example: with a page size of 20, a reply of 20 items moves to the next index
                    // and keeps paging, while a reply of 7 marks the list as ended.
                    page.addPageIndex();
                    if (list.size() < page.getPageSize()) { // 页面数据不足一页时，那就不继续请求了
                        page.setPageEnd(true);
                        mvpView.showNoMore();
                    }
                }
            }
        }));
    }

    public void onLoadMore() {
        // Type 0 loads history and type 1 loads drafts; any other type does nothing.
        switch (mvpView.getType()) {
            case 0: {
                loadHistoryPage();
                break;
            }
            case 1: {
                loadDraftPage();
                break;
            }
        }
    }

    public PageModel getPage() {
        return page;
    }

    /**
     * 批量删除历史记录图片
     */
    private void deleteHistoryImages() {
        ArrayList list = mvpView.getSelectedItems();
        if (list.size() < 1)
            return;
        for (Object obj : list) {
            if (obj instanceof HistoryImageModel) {
                HistoryImageModel model = (HistoryImageModel) obj;
                // The database row and the printed file are both deleted at once.
                model.delete();
                // The printed file is located from the model's content; when no file is returned,
                // only the database row is removed.
                File file = FileUtils.getPrintFile(model.getContent());
                if (file != null) {
                    file.delete();
                }
            }
        }
        mvpView.deleteSelected();
    }

    /**
     * 删除草稿
     */
    private void deleteDrafts() {
        ArrayList list = mvpView.getSelectedItems();
        if (list == null || list.size() < 1)
            return;
        // Joins the selected drafts' text ids into one comma-separated string, so ids 7, 9 and 12
        // become "7,9,12"; items that are not drafts are skipped.
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (obj instanceof PrintDataDraftsModel) {
                ids.append(((PrintDataDraftsModel) obj).getTextId());
                if (i < list.size() - 1)
                    ids.append(",");
            }
        }
        TextIdsRequest body = new TextIdsRequest();
        body.setTextIds(ids.toString());
        TtjDraftApi.deleteTtjPrintDataDraft(body, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String error) {
                if (mvpView == null)
                    return;
                ToastUtils.showMessage(mvpView.getActivity(), error);
            }

            @Override
            public void onNext(BaseResultEntity<Object> result) {
                if (result != null && mvpView != null) {
                    // The selection leaves the view only after the server replies, and the
                    // server's result text is shown as the message.
                    mvpView.deleteSelected();
                    ToastUtils.showMessage(mvpView.getActivity(), result.result);
                }
            }
        }));

    }

    public void onDelete() {
        switch (mvpView.getType()) {
            case 0: {
                deleteHistoryImages();
                break;
            }
            case 1: {
                deleteDrafts();
                break;
            }
        }
    }
}
