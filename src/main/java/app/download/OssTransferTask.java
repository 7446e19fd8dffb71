/*
 * Uploads local files to the test-prefixed "mb-mm" bucket and downloads objects from it into
 * memory. uploadFile first asks OssTokenManager for STS credentials with the "printpaper" string.
 * It then replaces the inherited ossClient with a client built from them and sends the put,
 * reporting to an UploadCallback. downloadFile uses the inherited client, filling it from
 * OssClientHolder when null, and streams the object in 2 KB chunks to an UploadRequest listener
 * with progress, then the full bytes or onFailure. A download made after an upload's token
 * callback has run uses the token-backed client that the upload left in ossClient.
 */
package app.download;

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
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import osscallback.UploadCallback;
import osscallback.UploadRequest;

public class OssTransferTask extends pc.OssUploader {
    public OssTransferTask() {
        // Passes the shared client and the test-prefixed "mb-mm" name to the base class.
        super(OssClientHolder.getOssClient(), OssUrlHelper.testPrefixed("mb-mm"));
    }

    @Override
    public OSSAsyncTask uploadFile(String mFileName, String EpsData, UploadCallback callback) {
        Log.e("tag", "mFileName = " + mFileName);
        // The token request gets the bucket name and "printpaper"; nothing is sent to storage
        // until the token arrives.
        OssTokenManager.getInstance().fetchSecondaryToken(OssUrlHelper.testPrefixed("mb-mm"),
                "printpaper", new OssTokenManager.TokenCallback() {
                    @Override
                    public void onSuccess2(GetOssSecurityTokenResult result) {
                        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(result
                                .getAccessKeyId(), result
                                .getAccessKeySecret(), result.getSecurityToken());
                        // The new client is stored in the inherited field, not a local, so later
                        // calls on this object, downloadFile among them, use these credentials.
                        ossClient = new OSSClient(BaseApplication.getInstance(),
                                app.ServerSettings.address("lanlavo.oss.url", "https://oss-cn-shanghai" +
                                        ".aliyuncs.com"), provider);
                        // The SDK takes EpsData as the local upload file path and mFileName as the
                        // object key; bucketName is the inherited field.
                        PutObjectRequest putRequest = new PutObjectRequest(bucketName,
                                mFileName,
                                EpsData);
                        ossClient.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest,
                                PutObjectResult>()
                        {
                            @Override
                            public void onSuccess(PutObjectRequest request,
                                                  PutObjectResult result) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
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

    public OSSAsyncTask downloadFile(String mFileName, UploadRequest listener) {
        if (ossClient == null) {
            ossClient = OssClientHolder.getOssClient();
        }
        GetObjectRequest get = new GetObjectRequest(OssUrlHelper.testPrefixed("mb-mm"), mFileName);
        // Unlike uploadFile, this returns the task that asyncGetObject gives back, so the caller
        // can hold on to it.
        return ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                InputStream inputStream = result.getObjectContent();
                long contentLength = result.getContentLength();
                byte[] buffer = new byte[2048];
                int len;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    long count = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        count += len;
                        baos.write(buffer, 0, len);
                        if (listener != null) {
                            // Progress goes out for every chunk, even when the percent has not
                            // changed: 2048 of 8192 bytes gives 100*2048/8192 = 25.
                            int progress = (int) (100 * count / contentLength);
                            listener.onProgress(progress);
                        }
                    }
                    if (listener != null) {
                        byte[] bytes = baos.toByteArray();
                        listener.onSuccess(bytes);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read error after some chunks calls onFailure, and the bytes already
                    // gathered are dropped.
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            // Failures are logged and the listener is told.
            @Override
            public void onFailure(GetObjectRequest request,
                                  ClientException clientException,
                                  ServiceException serviceException) {
                if (clientException != null) {
                    clientException.printStackTrace();
                }

                if (serviceException != null) {
                    Log.e("ErrorCode", String.valueOf(serviceException.getErrorCode()));
                    Log.e("RequestId", String.valueOf(serviceException.getRequestId()));
                    Log.e("HostId", String.valueOf(serviceException.getHostId()));
                    Log.e("RawMessage", String.valueOf(serviceException.getRawMessage()));
                }
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

}
