/*
 * Receives the outcome of one image upload started by UploadTask. A success persists the uploaded
 * flag and counts down the presenter's shared upload counter, reporting the image to the view with
 * a flag set when it was the last one. A failure shows the message and leaves the counter
 * unchanged.
 */
package cn.lanlavo.international.modules.study.presenter.impl;

import cn.lanlavo.international.utils.LogUtils;

import app.download.OssUrlHelper;
import osscallback.ImageSaveCallback;

class UploadResultHandler implements ImageSaveCallback {
    final UploadTask task;

    UploadResultHandler(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(String message) {
        // If the view is gone, the model keeps its previous uploaded flag.
        if (task.callback.presenter.mvpView == null) return;
        // A false flag makes a later uploadImages run submit this model again instead of counting
        // it as done.
        task.model.setUploaded(false);
        task.callback.presenter.mvpView.showToast(message);
    }

    @Override
    public void onSuccess() {
        if (task.callback.presenter.mvpView == null) return;
        // Locks the same counter instance as UploadTokenCallback, so the count-down and the
        // last-image check happen together.
        synchronized(ImageImportPresenter.getUploadCounter(task.callback.presenter)) {
            String oldObj = OssUrlHelper.studyPathOf(task.model.getObjKey());
            String newObj = OssUrlHelper.resolveOssUrl(oldObj);
            LogUtils.log((task.position) + " ossProcessOssUrl:" + newObj);
            ImageImportPresenter.getUploadCounter(task.callback.presenter).reduceCount();
            task.model.setUploaded(true);
            // Persists the uploaded flag, so a later upload run skips this image.
            task.model.doUpdateById();
            LogUtils.log(ImageImportPresenter.getUploadCounter(task.callback.presenter).getCount()  + " Thread : " + Thread.currentThread().getName());
            task.callback.presenter.mvpView.onImageUploaded(task.position,  ImageImportPresenter.getUploadCounter(task.callback.presenter).getCount() > 0 ? false : true);
        }
    }
}
