/*
 * Uploads one model's processed image. It builds an OSS client with the STS credentials passed in,
 * stores a freshly generated object name on the model, and uploads the process-path file to the
 * matching study path. The result goes to UploadResultHandler, which reaches the presenter through
 * this task's callback.
 */
package cn.lanlavo.international.modules.study.presenter.impl;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;

import app.download.OssClientHolder;
import app.download.OssUrlHelper;
import app.download.StudyBackup;

class UploadTask implements Runnable {
    final UploadTokenCallback callback;
    final OSSCredentialProvider ossAuthCallback;
    final StudyImageDBModel model;
    final int position;

    UploadTask(UploadTokenCallback callback, OSSCredentialProvider ossAuthCallback, StudyImageDBModel model, int position) {
        this.callback = callback;
        this.ossAuthCallback = ossAuthCallback;
        this.model = model;
        this.position = position;
    }

    @Override
    public void run() {
        // Each task builds its own client, and the endpoint comes from server settings with a
        // fallback value.
        OSSClient client = new OSSClient(BaseApplication.getInstance(), app.ServerSettings.address("lanlavo.oss.url", "https://oss-cn-shanghai.aliyuncs.com"), this.ossAuthCallback);
        String local = model.getImageDataProcessPath();
        String STUDY_FOLDER = OssUrlHelper.randomImageName();
        // The object key is stored before the upload starts, so the result handler can rebuild the
        // same remote path from the model.
        model.setObjKey(STUDY_FOLDER);
        String remote = OssUrlHelper.studyPathOf(STUDY_FOLDER);
        new OssClientHolder().uploadToClient(client, new StudyBackup(), local, remote, new UploadResultHandler(this));
    }
}
