/*
 * Backs the draft list screen. It requests the user's print-text drafts page by page, deletes the
 * drafts the view has selected and fetches one draft's full content, passing each outcome to a
 * TextEditView. Paging state lives in pageModel, whose loading flag stops a second page request
 * while one is in flight. Delete and detail requests show the view's progress indicator, and the
 * callbacks leave the view alone once it is gone.
 */
package app.textedit.presenter;

import android.text.TextUtils;

import app.http.ResponseSubscriber;
import app.session.UserManager;
import app.textformat.TextEditView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.entity.PageModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.text.m.TextIdsRequest;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;

import api.service.TextDraftApi;

import java.util.List;

import callback.ResultCallback;

import mvp.base.BasePresenter;

public class TextListPresenter extends BasePresenter<TextEditView> {
    /**
     * Page index, size and the loading and end flags, shared between loadNextPage and its
     * callbacks.
     */
    PageModel pageModel = new PageModel();
    public TextListPresenter(TextEditView mvpView) {
        super(mvpView);
    }

    /**
     * Index and size are reset to 0 on every call before the flags are checked. An ended list
     * reports empty, and a request already in flight calls onSave instead of sending another.
     */
    public void loadNextPage() {
        pageModel.setPageIndex(0);
        pageModel.setPageSize(0);
        if (pageModel.isPageEnd()) {
            mvpView.showEmpty();
            return;
        }
        if (pageModel.isPageLoading()) {
            mvpView.onSave();
            return;
        }
        pageModel.setPageLoading(true);
        cn.lanlavo.international.api.request.PageRequest param = new cn.lanlavo.international.api.request.PageRequest();
        param.userId = UserManager.getInstance().getLoginResult().userId;
        param.pageIndex = pageModel.getPageIndex();
        param.pageSize = pageModel.getPageSize();
        TextDraftApi.getPrintTextDrafts(param, new ResponseSubscriber<BaseResultEntity<List<TextPrintModel>>>(new ResultCallback<BaseResultEntity<List<TextPrintModel>>>() {
            @Override
            public void onError(int code, String msg) {
                // The loading flag is cleared before the view check so a detached view cannot
                // leave paging stuck in the loading state.
                pageModel.setPageLoading(false);
                if (mvpView == null) return;
                mvpView.showToast(msg);
            }

            @Override
            public void onNext(BaseResultEntity<List<TextPrintModel>> result) {
                pageModel.setPageLoading(false);
                if (mvpView == null || result == null) {
                    return;
                }
                // Any non-null result advances the page index and passes the drafts, possibly
                // null, to showTextList; a null or short list also marks the end earlier.
                pageModel.addPageIndex();
                List<TextPrintModel> textDrafts = result.content;
                if (textDrafts == null || textDrafts.size() < pageModel.getPageSize()) {
                    pageModel.setPageEnd(true);
                    mvpView.showEmpty();
                }

                mvpView.showTextList(textDrafts);
                pageModel.setPageEnd(true);
                mvpView.showEmpty();
            }
        }));

    }
    /**
     * The selected ids come from the view as one string. An empty selection only shows a prompt
     * and sends nothing; on success the server's message is shown and clearText is called.
     */
    public void deleteTexts(){
        String textIds=mvpView.getText();
        if (TextUtils.isEmpty(textIds)){
            mvpView.showToast(mvpView.getViewString(R.string.please_choose_the_drafts_to_delete));
            return;
        }
        mvpView.progressShow("");
        TextIdsRequest textDeleteModel = new TextIdsRequest();
        textDeleteModel.setTextIds(textIds);
        ResponseSubscriber<BaseResultEntity<Object>> response = new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.showToast(msg);
            }

            @Override
            public void onNext(BaseResultEntity<Object> result) {
                if (mvpView == null || result == null) return;
                mvpView.progressHide();
                mvpView.showToast(result.result);
                mvpView.clearText();
            }
        });
        TextDraftApi.deletePrintTextDraft(textDeleteModel, response);
    }
    /**
     * Sends the given draft to fetch its full record and hands the returned content, which may be
     * null, to addText.
     */
    public void loadTextDetail(TextPrintModel textModel) {
        if (textModel==null) return;
        mvpView.progressShow("");
        ResponseSubscriber<BaseResultEntity<TextPrintModel>> response = new ResponseSubscriber<BaseResultEntity<TextPrintModel>>(new ResultCallback<BaseResultEntity<TextPrintModel>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.showToast(msg);
            }

            @Override
            public void onNext(BaseResultEntity<TextPrintModel> result) {
                if (mvpView == null || result == null) return;
                mvpView.progressHide();
                TextPrintModel attrModel = result.content;
                mvpView.addText(attrModel);
            }
        });
        TextDraftApi.getPrintTextDraft(textModel, response);
    }
}
