/*
 * Puts files from local paths into a bucket and reads objects back into memory through the OSS
 * SDK's asynchronous calls. Each call returns the SDK's OSSAsyncTask, which the caller can cancel.
 * Results arrive through UploadCallback or UploadRequest, and either may be null. Client, bucket
 * and folder are fixed at construction, but the folder is never added to a key.
 */
package pc;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.download.OssClientHolder;
import app.download.OssUrlHelper;
import osscallback.UploadCallback;
import osscallback.UploadRequest;

/**
 * Moves objects between this device and one OSS bucket. The folder names the part of the bucket
 * the uploads belong to; keys are passed whole.
 */
public class OssUploader {

    /**
     * These fields are protected, so subclasses and the upload method of another instance can read
     * them.
     */
    protected OSS ossClient;
    protected String bucketName;
    protected String folder;

    public OssUploader(OSS ossClient, String bucketName) {
        this(ossClient, bucketName, "");
    }

    public OssUploader(OSS ossClient, String bucketName, String folder) {
        this.ossClient = ossClient;
        this.bucketName = bucketName;
        this.folder = folder;
    }

    /**
     * An uploader for a folder of the shared "mb-mm" bucket, on the shared client.
     */
    public OssUploader(String folder) {
        // The shared client and bucket name come from the holder and helper at construction. Only
        // the folder is the caller's.
        this(OssClientHolder.getOssClient(), OssUrlHelper.testPrefixed("mb-mm"), folder);
    }

    public OSSAsyncTask uploadFile(String key, String localPath, UploadCallback callback) {
        return uploadWithClient(ossClient, key, localPath, callback);
    }

    /**
     * This uses the given client but always this uploader's bucket, so another client can write
     * into the same bucket.
     */
    public OSSAsyncTask uploadWithClient(OSS client, String key, String localPath, final UploadCallback callback) {
        PutObjectRequest put = new PutObjectRequest(bucketName, key, localPath);
        return client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (callback != null) {
                    callback.onFailure(failureReason(clientException, serviceException));
                }
            }
        });
    }

    /**
     * Fetches the object under key from the given uploader's bucket into memory, reporting
     * progress in percent and then the whole object's bytes.
     */
    public OSSAsyncTask upload(OssUploader uploader, String key, final UploadRequest request) {
        // Both the bucket and the client come from the uploader argument, not from this instance.
        GetObjectRequest get = new GetObjectRequest(uploader.bucketName, key);
        return uploader.ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest getRequest, GetObjectResult result) {
                // The length can be zero or negative when unknown. In that case no progress is
                // reported.
                long total = result.getContentLength();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The whole object is read into memory inside the SDK's completion callback, 2048
                // bytes at a time.
                byte[] buffer = new byte[2048];
                long count = 0;
                int len;
                try (InputStream in = result.getObjectContent()) {
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        count += len;
                        if (request != null && total > 0) {
                            // The multiplication is done in long, so large objects cannot overflow
                            // int. For example, 1048576 of 4194304 bytes gives 25.
                            request.onProgress((int) (100 * count / total));
                        }
                    }
                } catch (IOException e) {
                    // A read error reports onFailure and returns, dropping any bytes already read.
                    // onSuccess is then never called.
                    if (request != null) {
                        request.onFailure();
                    }
                    return;
                }
                if (request != null) {
                    request.onSuccess(out.toByteArray());
                }
            }

            @Override
            public void onFailure(GetObjectRequest getRequest, ClientException clientException, ServiceException serviceException) {
                if (request != null) {
                    request.onFailure();
                }
            }
        });
    }

    private static String failureReason(ClientException clientException, ServiceException serviceException) {
        // A server-side error takes precedence because it carries the service's raw message. With
        // neither exception the reason is an empty string.
        if (serviceException != null) {
            return serviceException.getRawMessage();
        }
        return clientException != null ? clientException.getMessage() : "";
    }
}
