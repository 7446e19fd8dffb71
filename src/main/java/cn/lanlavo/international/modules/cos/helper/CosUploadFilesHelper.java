/*
 * Uploads local files to Tencent COS one at a time and reports a map from each local path to its
 * CosUploadResult. startUpload first fetches a temporary security token for the module. uploadNext
 * then takes paths from the front of pendingPaths, and uploadFile builds a random object key for
 * each one. Each successful upload records its result and calls uploadNext again until the queue
 * is empty. Success, progress and per-file failures are posted to the main thread through handler,
 * and the first failed file ends the run without uploading the rest.
 */
package cn.lanlavo.international.modules.cos.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.callback.ResultCallback;
import app.http2.TrackedRequest;
import app.util.FileUtils2;
import upload.CosUploader;
import cloud.StsConfigApi;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.cos.request.CosstsRequest;
import cn.lanlavo.international.modules.cos.model.CosUploadResult;
import cn.lanlavo.international.modules.cos.util.CosFileUtil;
import cn.lanlavo.international.utils.LogUtils;

import com.lanlavo.liboss.model.GetCosSecurityTokenResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;

import upload2.UploadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CosUploadFilesHelper {

    @NonNull
    private List<String> pendingPaths;
    @NonNull
    private UploadCallback callback;
    @NonNull
    private String module;
    private GetCosSecurityTokenResult securityToken;
    /**
     * A LinkedHashMap, so the results iterate in the order the files finished uploading, which is
     * the order of the input paths.
     */
    private HashMap<String, CosUploadResult> uploadResults = new LinkedHashMap<>();

    /**
     * Fixed at construction; pendingPaths shrinks as files are taken, but this stays the
     * denominator of overall progress.
     */
    private int totalCount;

    /**
     * Makes startUpload run at most once per instance; later calls return immediately.
     */
    private boolean started = false;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public CosUploadFilesHelper(@NonNull List<String> paths,@NonNull String module,  @NonNull UploadCallback callback) {
        // Copied so that removing taken paths does not change the caller's list.
        this.pendingPaths = new ArrayList<>(paths);
        this.totalCount = paths.size();
        this.module = module;
        this.callback = callback;
    }

    static UploadCallback getCallback(CosUploadFilesHelper helper) {
        return helper.callback;
    }
    static GetCosSecurityTokenResult getSecurityToken(CosUploadFilesHelper helper) {
        return helper.securityToken;
    }

    static HashMap getUploadResults(CosUploadFilesHelper helper) {
        return helper.uploadResults;
    }

    static void setSecurityToken(CosUploadFilesHelper helper, GetCosSecurityTokenResult securityToken) {
        helper.securityToken = securityToken;
    }

    static void notifyFailure(CosUploadFilesHelper helper) {
        helper.postFailure();
    }

    static void notifyProgress(CosUploadFilesHelper helper, int code) {
        helper.updateProgress(code);
    }

    static void advanceUpload(CosUploadFilesHelper helper) {
        helper.uploadNext();
    }

    public void startUpload() {
        if (started) return;
        started = true;
        // No files means nothing to upload and no token is requested; success is posted with an
        // empty map.
        if (pendingPaths.isEmpty()) {
            postSuccess();
            return;
        }
        CosstsRequest request = new CosstsRequest();
        request.module = module;

        StsConfigApi.requestSts(request, new TrackedRequest<GetCosSecurityTokenResult>(null) {
            @Override
            protected void onRequestSucceeded(GetCosSecurityTokenResult data, String newActionCode) {
                LogUtils.info("getCosToken onResultSuccess");
                setSecurityToken(CosUploadFilesHelper.this, data);
                // A null token from a successful request is treated as failure, since every upload
                // needs it.
                if (getSecurityToken(CosUploadFilesHelper.this) == null) {
                        // This failure and the request failure below call the callback directly
                        // rather than through handler, so they arrive on whatever thread the
                        // request reports on.
                        getCallback(CosUploadFilesHelper.this).onFailure(BaseApplication.getInstance().getString(R.string.data_error));
                } else {
                    advanceUpload(CosUploadFilesHelper.this);
                }
            }

            @Override
            protected void onRequestFailed(int retCode, String msg, String throwable) {
                LogUtils.info("upload files onResultFailed code=" + retCode + ", errStr=" + msg);
                    getCallback(CosUploadFilesHelper.this).onFailure(msg);
            }
        });
    }

    private void reportFailure() {
            callback.onFailure("uploading file onFailure");

    }

    private void reportProgress(int progress) {
            callback.onProgress(progress);
    }
    private void reportSuccess() {
            callback.onSuccess(uploadResults);
    }

    private void postFailure() {
        handler.post(() -> reportFailure());
    }

    private void updateProgress(int code) {
        // Overall percent, with code taken as the current file's progress out of 100: finished
        // files count 100 each, and the current file adds code, over totalCount * 100. With 4
        // files, 1 done and code 50: (100 + 50) * 100 / 400 = 37.5, truncated to 37.
        int progress = (int)((uploadResults.size() * 100 + code)  * 100f / (totalCount * 100));
        LogUtils.debug("CosUploadFilesHelper onProgress = " + progress);
        handler.post(() -> reportProgress(progress));
    }

    private void postSuccess() {
        handler.post(() -> reportSuccess());
    }

    /**
     * Synchronized so that taking the head of pendingPaths cannot interleave between threads.
     */
    private synchronized void uploadNext() {
        if (pendingPaths.isEmpty()) {
            postSuccess();
            return;
        }

        String filePath = pendingPaths.get(0);
        pendingPaths.remove(0);
        uploadFile(filePath);
    }

    private void uploadFile(final String path) {
        // An empty path is skipped and the next one is started, so it gets no entry in the
        // results.
        if (TextUtils.isEmpty(path)) {
            uploadNext();
            return;
        }
        try {
            // The token's key name becomes the first segment of the object path and is stored in
            // the result as its bucket.
            String bucket = securityToken.getKeyName();
            String extension =  FileUtils2.getFileExtension(BaseApplication.getInstance(), path);
            // The dot is added only when an extension exists, so a file without one is uploaded
            // under the bare key.
            if (!TextUtils.isEmpty(extension)) {
                extension = "." + extension;
            }
            final String fileName = CosFileUtil.buildUserFileNameUuidKey().concat(extension);
            final String cosPath = bucket + "/" + fileName;
            uploadObject(path, bucket, fileName, cosPath);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here ends the run: the remaining paths are never taken.
            postFailure();

        }
    }

    private void uploadObject(final String path, final String bucket, final String fileName, final String cosPath) throws Exception {
        CosUploader.getInstance().upload(securityToken, cosPath, path, new ResultCallback<COSXMLUploadTask.COSXMLUploadTaskResult>(){

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                LogUtils.info("uploading file onFailure " + fileName);
                notifyFailure(CosUploadFilesHelper.this);
            }

            @Override
            public void onCode(int code) {
                super.onCode(code);
                notifyProgress(CosUploadFilesHelper.this, code);
            }


            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                LogUtils.info("uploading file onSuccess " + fileName);
                // A result of another type records an empty access URL rather than failing.
                String accessUrl = result instanceof COSXMLUploadTask.COSXMLUploadTaskResult ? ((COSXMLUploadTask.COSXMLUploadTaskResult) result).accessUrl : "" ;
                // Keyed by the local path so callers can match results to the files they passed
                // in.
                getUploadResults(CosUploadFilesHelper.this).put(path,
                        new CosUploadResult(fileName, accessUrl, bucket, getSecurityToken(CosUploadFilesHelper.this).getBucket()));
                // Starting the next file only after this one succeeds keeps the uploads strictly
                // sequential.
                advanceUpload(CosUploadFilesHelper.this);

            }

        });
    }

}
