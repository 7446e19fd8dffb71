/*
 * Uploads one local file by wrapping its path in a one-item list for FilesUploader. It turns the
 * result map into a single onResult call, using the first entry, and forwards progress. A failure
 * or an empty result map calls onComplete.
 */
package cn.lanlavo.international.oss.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.modules.cos.model.CosUploadResult;

import upload2.ProgressCallback;
import upload2.UploadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 上传单个文件
 */
public class SingleFileUploader {
    @NonNull
    private String filePath;
    @NonNull
    private String module;
    @Nullable
    private ProgressCallback callback;
    @Nullable
    private FilesUploader uploader;

    public SingleFileUploader(@NonNull String filePath, @NonNull String module, @Nullable ProgressCallback callback) {
        this.filePath = filePath;
        this.module = module;
        this.callback = callback;
    }

    public void start() {
        // A non-null uploader means start() has already run, so later calls do nothing.
        if (uploader != null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        paths.add(filePath);
        uploader = new FilesUploader(paths, module, new UploadCallback() {
            @Override
            public void onSuccess(HashMap<String, CosUploadResult> uploadResults) {
                if (callback == null) {
                    return;
                }
                // An empty map arises when the path is empty, since FilesUploader skips such
                // paths. With one path, the first entry is the only one.
                if (!uploadResults.isEmpty()) {
                    Set<HashMap.Entry<String, CosUploadResult>> entries = uploadResults.entrySet();
                    HashMap.Entry<String, CosUploadResult> next = entries.iterator().next();
                    CosUploadResult uploadResult = next.getValue();
                    callback.onResult(uploadResult.getFileName(), uploadResult.getUrl(), uploadResult.getKeyName(), uploadResult.getBucket());
                    return;
                }
                callback.onComplete();
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onProgress(int percent) {
                if (callback != null) {
                    callback.onProgress(percent);
                }
            }
        });
        uploader.start();
    }
}
