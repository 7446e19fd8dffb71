/*
 * Builds and holds one process-wide OSS client and offers helpers that upload bitmaps or local
 * files through an OssUploader. getOssClient creates the client lazily with STS credentials: on
 * the main thread it uses OssTokenManager's cached primary token, and on other threads it fetches
 * a token synchronously from GeneralApi. Later, updateCredentials swaps the credentials in place,
 * or creates the client if none exists yet. The upload helpers check their input, pass a path and
 * key to the uploader, and translate its UploadCallback into an ImageSaveCallback. Any failure is
 * reported as the localized "failed" string.
 */
package app.download;

import app.ServerSettings;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import app.config3.AppConstants;
import app.session.UserManager;
import app.util.FileUtils2;
import api.service.GeneralApi;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.GetOSSSecurityTokenRequest;
import cn.lanlavo.international.api.result.GetOssSecurityTokenResult;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.utils.JsonUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import osscallback.ImageSaveCallback;
import osscallback.UploadCallback;
import osscallback.UploadRequest;
import pc.OssUploader;

public class OssClientHolder {
    /**
     * Shared by getOssClient and updateCredentials; stays null until one of them first builds it.
     */
    private static volatile OSS ossClient;
    private static OssClientHolder instance;

    /**
     * Creates the single holder on first call; later calls return the same object.
     */
    public static OssClientHolder getInstance() {
        if (instance == null) {
            synchronized (OssClientHolder.class) {
                if (instance == null) {
                    instance = new OssClientHolder();
                }
            }
        }
        return instance;
    }

    public static synchronized OSS getOssClient() {
        // The endpoint comes from the "lanlavo.oss.url" setting, with the Shanghai OSS endpoint as
        // default. It is read on every call but only used when the client is first built.
        String endPoint = ServerSettings.address("lanlavo.oss.url", "https://oss-cn-shanghai.aliyuncs.com");
        if (ossClient == null) {
            synchronized (OssClientHolder.class) {
                if (ossClient == null) {
                    ossClient = createOssClient(endPoint);
                }
            }
        }
        return ossClient;
    }

    private static OSS createOssClient(String endPoint) {
        GetOssSecurityTokenResult token = null;
        // A synchronous network call cannot run on the main thread, so there the cached primary
        // token is used, which stays null until fetchPrimaryToken has succeeded once.
        if (isMainThread()) {
            token = OssTokenManager.getInstance().getPrimaryToken();
        } else {
            GetOSSSecurityTokenRequest request = new GetOSSSecurityTokenRequest();
            // Requires a logged-in user, since getLoginResult().userId is read directly. The empty
            // key and bucket names match the request fetchPrimaryToken sends.
            request.userId = UserManager.getInstance().getLoginResult().userId;
            request.keyName = "";
            request.bucketName = "";

            String json = GeneralApi.getOssSecurityTokenSync(request);
            BaseResultEntity<GetOssSecurityTokenResult> baseResult =
                    (BaseResultEntity<GetOssSecurityTokenResult>) JsonUtils.fromJsonType(json,
                            new TypeToken<BaseResultEntity<GetOssSecurityTokenResult>>() {
                            }.getType());

            // An unparsable or failed response leaves token null.
            if (baseResult != null) {
                token = baseResult.content;
            }
        }

        // With no token, an empty result object keeps the provider construction below from failing
        // on null, so a client is still built; its credentials can be replaced later through
        // updateCredentials.
        if (token == null) {
            token = new GetOssSecurityTokenResult();
        }

        GetOssSecurityTokenResult finalToken = token;
        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(finalToken.getAccessKeyId(), finalToken.getAccessKeySecret(), finalToken.getSecurityToken());

        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(15 * 1000); // 连接时间
        clientConfiguration.setSocketTimeout(15 * 1000); // Socket 超时
        clientConfiguration.setMaxConcurrentRequest(5); // 最大并发请求数
        clientConfiguration.setMaxErrorRetry(2); // 失败请求后重试次数

        return new OSSClient(BaseApplication.getInstance(), endPoint, provider);
    }

    private static boolean isMainThread() {
        // True only when the calling thread is the thread of the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * The uploader's failure reason is discarded; the callback always receives the generic
     * localized "failed" text.
     */
    private void uploadWithCallback(OssUploader uploader, String localPath, String key, final ImageSaveCallback imageSaveCallback) {
        uploader.uploadFile(key, localPath, new UploadCallback() {
            @Override
            public void onFailure(String reason) {
                if (imageSaveCallback != null) {
                    imageSaveCallback.onFailure(BaseApplication.getInstance().getString(R.string.failed));
                }
            }

            @Override
            public void onSuccess() {
                if (imageSaveCallback != null) {
                    imageSaveCallback.onSuccess();
                }
            }
        });
    }

    public void upload(OssUploader uploader, String key, UploadRequest uploadRequest) {
        // Passes the uploader to itself as the first argument along with the key and request.
        uploader.upload(uploader, key, uploadRequest);
    }

    /**
     * Called by OssTokenManager after a new primary token arrives. Without a client it builds one
     * at the configured endpoint with these credentials; otherwise it replaces the existing
     * client's provider, so later requests sign with the new token.
     */
    public synchronized void updateCredentials(GetOssSecurityTokenResult token) {
        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                token.getAccessKeyId(),
                token.getAccessKeySecret(),
                token.getSecurityToken());
        if (ossClient == null) {
            String endPoint = ServerSettings.address("lanlavo.oss.url", "https://oss-cn-shanghai.aliyuncs.com");
            ossClient = new OSSClient(BaseApplication.getInstance(), endPoint, provider);
            return;
        }
        ossClient.updateCredentialProvider(provider);
    }

    public boolean uploadBitmap(Bitmap bitmap, String key, final ImageSaveCallback imageSaveCallback) {
        // Bitmap uploads made through this method always go through a fresh OssTransferTask.
        OssTransferTask ossTransferTask = new OssTransferTask();
        return uploadBitmapWith(ossTransferTask, bitmap, key, imageSaveCallback);
    }

    public boolean uploadBitmapWith(OssUploader uploader, Bitmap bitmap,
            String key, final ImageSaveCallback imageSaveCallback) {
        // Returns false without touching the callback for a missing or recycled bitmap or an empty
        // key. It returns true in every other case, even when writing fails, because that failure
        // is reported through the callback.
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(key)) {
            return false;
        }
        // Uses a separate temp file per call, so overlapping bitmap uploads do not share data.
        File file = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.tmpSubdir, "tmp_print_" + System.nanoTime() + ".jpg");
        // For a new file this ensures its parent directory exists; a leftover file with the same
        // name is removed before writing.
        if (!file.exists()) {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
        } else {
            file.delete();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // Written as PNG despite the .jpg name. PNG is lossless, so the quality value 100 has
            // no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            // The upload starts only after the stream is flushed, so the uploader reads a fully
            // written file.
            uploadWithCallback(uploader, file.getPath(), key, imageSaveCallback);
        } catch (IOException e) {
            e.printStackTrace();
            if (imageSaveCallback != null) {
                imageSaveCallback.onFailure(BaseApplication.getInstance().getString(R.string.failed));
            }
        }
        return true;
    }

    public boolean uploadFile(OssUploader uploader, String localPath,
            String key, final ImageSaveCallback imageSaveCallback) {
        // Returns false for an empty path or key, otherwise true; the upload outcome arrives only
        // through the callback.
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(key)) {
            return false;
        }
        File file = new File(localPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        uploadWithCallback(uploader, file.getPath(), key, imageSaveCallback);
        return true;
    }

    /**
     * Same checks as uploadFile, but the upload goes through the given OSSClient instead of the
     * uploader's own client.
     */
    public boolean uploadToClient(OSSClient client, OssUploader uploader, String localPath,
            final String key, final ImageSaveCallback imageSaveCallback) {
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(key)) {
            return false;
        }
        File file = new File(localPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        uploader.uploadWithClient(client, key, localPath, new UploadCallback() {
            @Override
            public void onFailure(String reason) {
                if (imageSaveCallback != null) {
                    imageSaveCallback.onFailure(BaseApplication.getInstance().getString(R.string.failed));
                }
            }

            @Override
            public void onSuccess() {
                if (imageSaveCallback != null) {
                    imageSaveCallback.onSuccess();
                }
            }
        });
        return true;
    }

    public boolean uploadExistingFile(OssUploader uploader, String localPath,
            String key, final ImageSaveCallback imageSaveCallback) {
        // Unlike uploadFile, this returns false when the file does not exist, and it does not
        // check the key.
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        File file = new File(localPath);
        if (!file.exists()) {
            return false;
        }
        uploader.uploadFile(key, localPath, new UploadCallback() {
            @Override
            public void onFailure(String reason) {
                if (imageSaveCallback != null) {
                    imageSaveCallback.onFailure(BaseApplication.getInstance().getString(R.string.failed));
                }
            }

            @Override
            public void onSuccess() {
                if (imageSaveCallback != null) {
                    imageSaveCallback.onSuccess();
                }
            }
        });
        return true;
    }
}
