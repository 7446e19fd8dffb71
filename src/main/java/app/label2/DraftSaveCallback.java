/*
 * Turns the server's reply to an add-draft request into calls on the presenter's view. It reads
 * both the view and the save mode through the DraftUploadCallback that created it. Errors pass
 * their code and message to onSaveFailed unchanged.
 */
package app.label2;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

import callback.ResultCallback;

class DraftSaveCallback extends ResultCallback<BaseResultEntity<Object>> {

    final DraftUploadCallback uploadCallback;

    DraftSaveCallback(DraftUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onError(int code, String message) {
        // mvpView is read when the reply arrives, not when the request was sent; if it is null by
        // then, nothing is reported.
        if (uploadCallback.presenter.mvpView != null) {
            uploadCallback.presenter.mvpView.onSaveFailed(code, message);
        }
    }

    @Override
    public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
        if (uploadCallback.presenter.mvpView != null) {
            // Mode 0 reports through onSaved, mode 1 through onSavedAndExit; other modes report
            // nothing.
            if (uploadCallback.mode == 0) {
                uploadCallback.presenter.mvpView.onSaved(objectBaseResultEntity.result);
            } else if (uploadCallback.mode == 1) {
                uploadCallback.presenter.mvpView.onSavedAndExit(objectBaseResultEntity.result);
            }
        }
    }
}
