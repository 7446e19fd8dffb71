/*
 * Maps the server's reply to an update-draft request onto the presenter's view, reaching both
 * through the UpdateUploadCallback that created it. Errors pass code and message straight to
 * onSaveFailed.
 */
package app.label2;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

import callback.ResultCallback;

class UpdateSaveCallback extends ResultCallback<BaseResultEntity<Object>>{

    final UpdateUploadCallback uploadCallback;

    UpdateSaveCallback(UpdateUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onError(int code, String message) {
        // The view is checked when the reply arrives; if it is null then, neither success nor
        // failure is reported.
        if (uploadCallback.presenter.mvpView != null) {
            uploadCallback.presenter.mvpView.onSaveFailed(code, message);
        }
    }

    @Override
    public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
        if (uploadCallback.presenter.mvpView != null) {
            // Mode 0 reports through onModified, unlike the add path's onSaved; mode 1 uses
            // onSavedAndExit.
            if (uploadCallback.mode == 0) {
                uploadCallback.presenter.mvpView.onModified(objectBaseResultEntity.result);
            } else if (uploadCallback.mode == 1) {
                uploadCallback.presenter.mvpView.onSavedAndExit(objectBaseResultEntity.result);
            }
        }
    }
}
