/*
 * Holds an existing draft's id and its new content while the label image uploads, then sends an
 * update-draft request built from the uploaded URL. onResult is the only path that reaches the
 * server. onComplete reports failure code 1 with the message "onFailure", and progress goes to
 * ProgressDispatcher with this callback as its first argument. The reply goes to
 * UpdateSaveCallback, which reads the presenter and mode from this object.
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

class UpdateUploadCallback implements ProgressCallback{

    final LabelPresenter presenter;
    /**
     * Id of the draft being changed; it is the only request field that DraftUploadCallback does
     * not send.
     */
    final int textId;
    final List data;
    final String textData;
    final int width;
    final float height;
    final String themeName;
    final int printPaperTypeId;
    final int mode;

    UpdateUploadCallback(LabelPresenter presenter, int textId, List data, String textData, int width, float height, String themeName, int printPaperTypeId, int mode) {
        this.presenter = presenter;
        this.textId = textId;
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
        LogUtils.debug("onViewJsonSaved:onFailure");
        if (presenter.mvpView != null) {
            presenter.mvpView.onSaveFailed(1, "onFailure");
        }
    }

    @Override
    public void onResult(String uploadedUrl, String uri, String url, String path) {
        // If the view is gone, the update request is never sent.
        if (presenter.mvpView == null) {
            return;
        }
        LogUtils.debug("uploadLabelToService:onSuccess");
        // The update reuses AddPrintDataDraftRequest; it differs from a new draft only by
        // setTextId and the updatePrintDataDraft endpoint.
        AddPrintDataDraftRequest addPrintDataDraftRequest = new AddPrintDataDraftRequest();
        addPrintDataDraftRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
        addPrintDataDraftRequest.setImgView(uploadedUrl);
        addPrintDataDraftRequest.setTextId(textId);
        addPrintDataDraftRequest.setData(data);
        addPrintDataDraftRequest.setTextData(textData);
        addPrintDataDraftRequest.setWidth(width);
        addPrintDataDraftRequest.setHeight(height);
        addPrintDataDraftRequest.setPlatform("android");
        addPrintDataDraftRequest.setThemeName(themeName);
        addPrintDataDraftRequest.setSmallImgView(" ");
        addPrintDataDraftRequest.setPrintPaperTypeId(printPaperTypeId);
        LabelDraftApi.updatePrintDataDraft(addPrintDataDraftRequest, new ResponseSubscriber<BaseResultEntity<Object>>(new UpdateSaveCallback(this)));
    }

    @Override
    public void onProgress(int progress) {
        ProgressDispatcher.notifyProgress(this, progress);
    }
}
