/*
 * Uploads one bitmap by wrapping it in a one-item list for OssUploadBitmapsHelper, then narrows
 * the per-bitmap result map into a single ProgressCallback call. Success with a result calls
 * onResult with file name, URL, key name and bucket. A null result, an empty map or any failure
 * calls onComplete instead.
 */
package cn.lanlavo.international.oss.helper;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.modules.cos.model.CosUploadResult;

import upload2.BitmapUploadCallback;
import upload2.ProgressCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单个bitmap上传
 */
public class SingleBitmapUploader {
    @NonNull
    private final Bitmap bitmap;
    @NonNull
    private final String module;
    @Nullable
    private ProgressCallback callback;

    public SingleBitmapUploader(@NonNull Bitmap bitmap, @NonNull String module, @Nullable ProgressCallback callback) {
        this.bitmap = bitmap;
        this.module = module;
        setCallback(callback);
    }

    /**
     * The upload callback reads this field when results arrive, so a callback set after upload()
     * still receives them.
     */
    public void setCallback(@Nullable ProgressCallback callback) {
        this.callback = callback;
    }

    public void upload() {
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        OssUploadBitmapsHelper helper = new OssUploadBitmapsHelper(bitmaps, module, new BitmapUploadCallback() {
            @Override
            public void onSuccess(HashMap<Bitmap, CosUploadResult> results) {
                // A null map ends without notifying the callback at all.
                if (null == results) {
                    return;
                }
                // Only the first value is examined, because the loop returns on its first pass. An
                // empty map falls through to onComplete.
                for (CosUploadResult uploadResult : results.values()) {
                    if (uploadResult == null) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onResult(uploadResult.getFileName(), uploadResult.getUrl(), uploadResult.getKeyName(), uploadResult.getBucket());
                    }
                    return;
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String action) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        helper.upload();
    }
}
