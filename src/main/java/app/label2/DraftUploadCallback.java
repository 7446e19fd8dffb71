/*
 * Carries the parameters of a new draft save across the asynchronous image upload, then turns the
 * uploaded image's URL into an add-draft request. onResult builds the request and hands
 * DraftSaveCallback a reference to this object, so the reply can reach the presenter's view and
 * branch on mode. onComplete only reports a failure, and progress is passed on to
 * ProgressDispatcher.
 */
package app.label2;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.label.m.AddPrintDataDraftRequest;
import cn.lanlavo.international.utils.LogUtils;

import api.service.LabelDraftApi;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import upload2.ProgressCallback;
import upload2.ProgressDispatcher;

import java.util.List;

class DraftUploadCallback implements ProgressCallback{

    final LabelPresenter presenter;
    final List data;
    final String textData;
    final int width;
    final float height;
    final String themeName;
    final int printPaperTypeId;
    /**
     * Copied from the draftType argument of LabelPresenter.saveLabelDraft; DraftSaveCallback
     * branches on it once the server replies.
     */
    final int mode;

    DraftUploadCallback(LabelPresenter presenter, List data, String textData, int width, float height, String themeName, int printPaperTypeId, int mode) {
        this.presenter = presenter;
        this.data = data;
        this.textData = textData;
        this.width = width;
        this.height = height;
        this.themeName = themeName;
        this.printPaperTypeId = printPaperTypeId;
        this.mode = mode;
    }

    @Override
    public void onComplete() {
        // Whenever onComplete runs, the view gets failure code 1; the save request is sent only
        // from onResult.
        LogUtils.debug("onViewJsonSaved:onFailure");
        if (presenter.mvpView != null) {
            presenter.mvpView.onSaveFailed(1, "onUploadFailed");
        }
    }

    @Override
    public void onResult(String uploadedUrl, String uri, String url, String path) {
        // With no view attached, the draft is not sent to the server at all, not merely left
        // unreported.
        if (presenter.mvpView == null) {
            return;
        }
        LogUtils.debug("uploadLabelToService:onSuccess");
        AddPrintDataDraftRequest addPrintDataDraftRequest = new AddPrintDataDraftRequest();
        addPrintDataDraftRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
        addPrintDataDraftRequest.setImgView(uploadedUrl);
        addPrintDataDraftRequest.setData(data);
        addPrintDataDraftRequest.setTextData(textData);
        addPrintDataDraftRequest.setWidth(width);
        addPrintDataDraftRequest.setHeight(height);
        addPrintDataDraftRequest.setPlatform("android");
        addPrintDataDraftRequest.setThemeName(themeName);
        // The small-image field is set to a single space, not to the uploaded URL.
        addPrintDataDraftRequest.setSmallImgView(" ");
        addPrintDataDraftRequest.setPrintPaperTypeId(printPaperTypeId);
        LabelDraftApi.addPrintDataDraft(addPrintDataDraftRequest, new ResponseSubscriber<BaseResultEntity<Object>>(new DraftSaveCallback(this)));
    }

    @Override
    public void onProgress(int progress) {
        // The callback object itself is passed along with each progress value.
        ProgressDispatcher.notifyProgress(this, progress);
    }
}
