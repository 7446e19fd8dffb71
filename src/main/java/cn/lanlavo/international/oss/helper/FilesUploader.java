/*
 * Uploads a list of local files one at a time to object storage and reports a path-to-result map,
 * a progress percentage, or a failure through UploadCallback. start() requests temporary
 * credentials from StsConfigApi once. On success, uploadNext() takes the head of pendingPaths and
 * uploadFile() builds an object key, then sends the file through Alibaba OSS when osType is 0 and
 * through Tencent COS otherwise. Each successful upload stores its result and calls uploadNext()
 * again, so files go strictly in sequence. The chain ends with postResult() once the queue is
 * empty, or stops at the first failure. Results, upload failures and progress are posted to the
 * main looper.
 */
package cn.lanlavo.international.oss.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.cos.request.CosstsRequest;
import cn.lanlavo.international.modules.cos.model.CosUploadResult;
import cn.lanlavo.international.modules.cos.util.CosFileUtil;
import cn.lanlavo.international.oss.model.GetSecurityTokenResult;
import cn.lanlavo.international.utils.LogUtils;

import app.callback.ResultCallback;
import app.http2.TrackedRequest;
import app.util.FileUtils2;
import cloud.StsConfigApi;
import upload.CosUploader;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lanlavo.liboss.model.GetCosSecurityTokenResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;

import upload2.UploadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 批量上传本地文件
 */
public class FilesUploader {
    /**
     * A copy of the caller's list, so removing entries from the head never changes that list.
     */
    @NonNull
    private List<String> pendingPaths;
    @NonNull
    private String module;
    @NonNull
    private UploadCallback callback;
    /**
     * Fixed at construction and used as the progress denominator; uploadFile only runs when this
     * is at least 1.
     */
    private int totalCount;
    /**
     * Set once from the STS response and shared by every upload in this run.
     */
    private GetSecurityTokenResult tokenResult;
    /**
     * Keyed by local path in insertion order, which is also queue order because uploads run one at
     * a time. A path listed twice leaves a single entry.
     */
    private HashMap<String, CosUploadResult> uploadResults = new LinkedHashMap<>();
    /**
     * Makes start() run once per instance; later calls return at once, even after the run has
     * finished.
     */
    private boolean started = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built on the first OSS upload from the token's credentials and endpoint, then reused for the
     * rest of the queue.
     */
    private OSSClient ossClient;

    public FilesUploader(@NonNull List<String> paths, @NonNull String module, @NonNull UploadCallback callback) {
        this.pendingPaths = new ArrayList<>(paths);
        this.totalCount = this.pendingPaths.size();
        this.module = module;
        this.callback = callback;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // An empty list succeeds with an empty map, and no token is requested.
        if (pendingPaths.isEmpty()) {
            postResult();
            return;
        }
        CosstsRequest req = new CosstsRequest();
        req.module = module;
        StsConfigApi.requestSts(req, new TrackedRequest<GetSecurityTokenResult>(null) {

            @Override
            protected void onRequestSucceeded(GetSecurityTokenResult result, String msg) {
                LogUtils.i("getCosToken onResultSuccess");
                tokenResult = result;
                // A null token result is reported with the data_error string by calling the
                // callback directly, not through mainHandler, and no upload starts.
                if (tokenResult == null) {
                    callback.onFailure(BaseApplication.getInstance().getString(R.string.data_error));
                    return;
                }
                uploadNext();
            }

            @Override
            protected void onRequestFailed(int resultCode, String msg, String userData) {
                LogUtils.i("upload files onResultFailed code=" + resultCode + ", errStr=" + msg);
                callback.onFailure(msg);
            }
        });
    }

    private void notifyFailure() {
        callback.onFailure("uploading file onFailure");
    }

    private void notifyProgress(int percent) {
        callback.onProgress(percent);
    }

    private void notifyResult() {
        callback.onSuccess(uploadResults);
    }

    private void postFailure() {
        mainHandler.post(()-> notifyFailure());
    }

    private void updateProgress(int count) {
        // Completed files count as 100 each, plus the current file's percent. Example: totalCount
        // 4, one file done, count 50 gives (100+50)*100/400 = 37.5, which truncates to 37.
        final int progress = (int) ((uploadResults.size() * 100 + count) * 100.0F / (totalCount * 100));
        LogUtils.d("CosUploadFilesHelper onProgress = " + progress);
        mainHandler.post(()-> notifyProgress(progress));
    }

    private void postResult() {
        mainHandler.post(()-> notifyResult());
    }

    /**
     * Synchronized so that the emptiness check, get(0) and remove(0) act as one step on this
     * instance.
     */
    private synchronized void uploadNext() {
        if (pendingPaths.isEmpty()) {
            postResult();
            return;
        }
        String filePath = pendingPaths.get(0);
        pendingPaths.remove(0);
        uploadFile(filePath);
    }

    private void uploadFile(String filePath) {
        // An empty path is skipped without a result entry, so the final map can hold fewer entries
        // than totalCount.
        if (TextUtils.isEmpty(filePath)) {
            uploadNext();
            return;
        }
        try {
            String keyName = tokenResult.getKeyName();
            String extension = FileUtils2.getFileExtension(BaseApplication.getInstance(), filePath);
            // Falls back to png when no extension is found. With keyName u1 and extension jpg, the
            // key becomes u1/<generated name>.jpg.
            if (TextUtils.isEmpty(extension)) {
                extension = "png";
            }
            extension = "." + extension;
            String shortName = CosFileUtil.buildUserFileNameUuidKey().concat(extension);
            String objectKey = keyName + "/" + shortName;
            LogUtils.i("objectKey---->" + objectKey);
            String path = filePath;

            int osType = tokenResult.getOsType();
            // 0 selects OSS; every other value selects COS.
            if (osType == 0) {
                uploadWithOss(path, keyName, shortName, objectKey, filePath);
            } else {
                uploadWithCos(path, keyName, shortName, objectKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            postFailure();
        }
    }

    private void uploadWithOss(final String path, final String keyName, final String shortName, final String objectKey, String filePath) {
        String bucket = tokenResult.getBucket();
        String secretKey = tokenResult.getSecretKey();
        String accessKey = tokenResult.getAccessKey();
        String securityToken = tokenResult.getSecurityToken();
        if (ossClient == null) {
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKey, secretKey, securityToken);
            ossClient = new OSSClient(BaseApplication.getInstance(), "https://" + tokenResult.getEndpoint(), credentialProvider);
        }
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, filePath);
        ossClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.i("uploading file onSuccess " + shortName);
                String ossFileUrl = null;
                try {
                    // signed URL valid for 180 days
                    ossFileUrl = ossClient.presignConstrainedObjectURL(tokenResult.getBucket(), objectKey, 180 * 24 * 60 * 60);
                } catch (ClientException e) {
                    e.printStackTrace();
                }
                // Records the result before moving on, so the map is complete by the time
                // postResult runs.
                uploadResults.put(path, new CosUploadResult(shortName, ossFileUrl, keyName, tokenResult.getBucket()));
                uploadNext();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("FFFF ErrorCode", String.valueOf(serviceException.getErrorCode()));
                    Log.e("FFFF RequestId", String.valueOf(serviceException.getRequestId()));
                    Log.e("FFFF HostId", String.valueOf(serviceException.getHostId()));
                    Log.e("FFFF RawMessage", String.valueOf(serviceException.getRawMessage()));
                }
                LogUtils.i("uploading file onFailure " + shortName);
                // uploadNext is not called, so any remaining paths stay queued and are never
                // uploaded.
                postFailure();
            }
        });
    }

    /**
     * Copies each STS field into the token type that CosUploader expects.
     */
    private void uploadWithCos(final String path, final String keyName, final String shortName, String objectKey) throws Exception {
        GetCosSecurityTokenResult cosSecurityTokenResult = new GetCosSecurityTokenResult();
        cosSecurityTokenResult.setAccessKey(tokenResult.getAccessKey());
        cosSecurityTokenResult.setBucket(tokenResult.getBucket());
        cosSecurityTokenResult.setExpiration(tokenResult.getExpiration());
        cosSecurityTokenResult.setExpiredTime(tokenResult.getExpiredTime());
        cosSecurityTokenResult.setKeyName(tokenResult.getKeyName());
        cosSecurityTokenResult.setOsType(tokenResult.getOsType());
        cosSecurityTokenResult.setSecretKey(tokenResult.getSecretKey());
        cosSecurityTokenResult.setSecurityToken(tokenResult.getSecurityToken());
        cosSecurityTokenResult.setStartTime(tokenResult.getStartTime());
        CosUploader.getInstance().upload(cosSecurityTokenResult, objectKey, path, new ResultCallback<Object>() {
            @Override
            public void onCode(int code) {
                super.onCode(code);
                updateProgress(code);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                LogUtils.i("uploading file onFailure " + shortName);
                postFailure();
            }

            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                LogUtils.i("uploading file onSuccess " + shortName);
                String ossFileUrl = "";
                // The URL is taken only from a COSXMLUploadTaskResult; any other result object
                // leaves it as an empty string.
                if (object instanceof COSXMLUploadTask.COSXMLUploadTaskResult) {
                    COSXMLUploadTask.COSXMLUploadTaskResult result = (COSXMLUploadTask.COSXMLUploadTaskResult) object;
                    ossFileUrl = result.accessUrl;
                }
                uploadResults.put(path, new CosUploadResult(shortName, ossFileUrl, keyName, tokenResult.getBucket()));
                uploadNext();
            }
        });
    }
}
