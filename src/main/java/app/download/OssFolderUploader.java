/*
 * Uploads a local file under the base uploader's bucket with fresh STS credentials on each call.
 * uploadFile builds the put request, then asks OssTokenManager for a token for the test-prefixed
 * "mb-mm" bucket and the inherited folder. Only in the token callback does it create a new
 * OSSClient with those credentials and send the put. Results reach the UploadCallback
 * asynchronously: a token error passes its own message, an upload error the localized failed
 * string.
 */
package app.download;

import app.ServerSettings;
import android.util.Log;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.result.GetOssSecurityTokenResult;
import cn.lanlavo.international.app.BaseApplication;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import osscallback.UploadCallback;

public class OssFolderUploader extends pc.OssUploader {

    public OssFolderUploader(String mFileName) {
        // Passes the shared client, the test-prefixed "mb-mm" name and the constructor's mFileName
        // to the base class.
        super(OssClientHolder.getOssClient(), OssUrlHelper.testPrefixed("mb-mm"), mFileName);
    }

    @Override
    public OSSAsyncTask uploadFile(String mFileName, String EpsData, UploadCallback callback) {
        Log.e("tag", "mFileName = " + mFileName);
        // The inherited client is refilled when null, though the put below goes through a separate
        // client built from the token.
        if (this.ossClient == null) {
            this.ossClient = OssClientHolder.getOssClient();
        }
        // Built before the token call so the callback can use it; the SDK takes EpsData as the
        // local upload file path and mFileName as the object key.
        PutObjectRequest putRequest = new PutObjectRequest(this.bucketName,
                mFileName,
                EpsData);
        OssTokenManager.getInstance().fetchSecondaryToken(OssUrlHelper.testPrefixed("mb-mm"),
                folder, new OssTokenManager.TokenCallback() {
                    @Override
                    public void onSuccess2(GetOssSecurityTokenResult result) {
                        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(result
                                .getAccessKeyId(), result
                                .getAccessKeySecret(), result
                                .getSecurityToken());
                        // Each upload gets a new client holding that token's credentials; the
                        // endpoint comes from ServerSettings, with a fixed default.
                        OSSClient ossClient = new OSSClient(BaseApplication.getInstance(),
                                ServerSettings.address("lanlavo.oss.url", "https://oss-cn-shanghai.aliyuncs.com"), provider);
                        ossClient.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                callback.onSuccess();
                            }

                            @Override
                            public void onFailure(PutObjectRequest request,
                                                  ClientException clientException,
                                                  ServiceException serviceException) {
                                if (clientException != null) {
                                    clientException.printStackTrace();
                                }
                                if (serviceException != null) {
                                    serviceException.printStackTrace();
                                }
                                if (callback != null) {
                                    // Upload errors report the localized failed string; the SDK
                                    // exceptions are only printed.
                                    callback.onFailure(BaseApplication.getInstance().getString(R.string.failed));
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String errorString) {
                        if (callback != null) {
                            callback.onFailure(errorString);
                        }
                    }
                });
        return null;
    }
}
