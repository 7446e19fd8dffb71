/*
 * Token callback that, once fetchPrimaryToken succeeds, hands the stored bucket and key to a
 * background PresignUrlTask, which fills in and saves the carried OssImageMapModel. Errors are
 * ignored, so the entry then stays unsaved.
 */
package app.download;

import cn.lanlavo.international.api.result.GetOssSecurityTokenResult;
import cn.lanlavo.international.modules.study.m.OssImageMapModel;

import task.AsyncTaskRunner;

class PresignTokenCallback implements OssTokenManager.TokenCallback {
    final String bucketName;
    final String key;
    final OssImageMapModel model;

    PresignTokenCallback(String bucketName, String key, OssImageMapModel entry) {
        this.bucketName = bucketName;
        this.key = key;
        this.model = entry;
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onSuccess2(GetOssSecurityTokenResult result) {
        AsyncTaskRunner.execute(new PresignUrlTask(this));
    }
}
