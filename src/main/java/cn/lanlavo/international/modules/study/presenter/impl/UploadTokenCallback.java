/*
 * Handles the token request made by uploadImages. On success it builds STS credentials from the
 * token and uploads each image that is not yet uploaded on a pool of six threads. Images already
 * marked uploaded count down the shared counter at once and are reported to the view. On error
 * only the view is told, and the counter set in uploadImages keeps its value.
 */
package cn.lanlavo.international.modules.study.presenter.impl;

import cn.lanlavo.international.api.result.GetOssSecurityTokenResult;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.utils.LogUtils;

import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

import app.download.OssTokenManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class UploadTokenCallback implements OssTokenManager.TokenCallback {
    final ImageImportPresenter presenter;
    final List images;

    UploadTokenCallback(ImageImportPresenter presenter, List images) {
        this.presenter = presenter;
        this.images = images;
    }

    @Override
    public void onError(String message) {
        if (this.presenter.mvpView == null) return;
        this.presenter.mvpView.onUploadFailed(message);
    }

    @Override
    public void onSuccess2(GetOssSecurityTokenResult secur_token) {
        OSSStsTokenCredentialProvider ossAuthCallback = new OSSStsTokenCredentialProvider(secur_token.getAccessKeyId(), secur_token.getAccessKeySecret(), secur_token.getSecurityToken());
        // A new pool is created for each token result. shutdown lets the queued uploads finish but
        // accepts no new ones.
        ExecutorService executorService = Executors.newFixedThreadPool(6);

        for(int i = 0; i < this.images.size() ; i++) {
            StudyImageDBModel model = (StudyImageDBModel)this.images.get(i);
            // Already-uploaded images are not sent again but must still count down, or the
            // last-image flag would never be reported.
            if (model.isUploaded()) {
                synchronized(ImageImportPresenter.getUploadCounter(presenter)) {
                    ImageImportPresenter.getUploadCounter(presenter).reduceCount();
                    LogUtils.log((i + 1) + " is uploaded!");
                    if (this.presenter.mvpView != null) {
                        this.presenter.mvpView.onImageUploaded(i, ImageImportPresenter.getUploadCounter(presenter).getCount() > 0 ? false : true);
                    }
                }
            }else {
                // Submitted tasks carry i+1 as their position, which UploadResultHandler passes to
                // onImageUploaded.
                executorService.submit(new UploadTask(this, ossAuthCallback, model, i+1));
            }
        }
        executorService.shutdown();

    }
}
