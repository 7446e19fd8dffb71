/*
 * Uploads several bitmaps after asking for READ_AND_WRITE storage permission. A grant starts a
 * BitmapsUploadTask that saves and uploads the images. A refusal reports a failure with an empty
 * message.
 */
package cn.lanlavo.international.oss.helper;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.PermissionChecker;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.permission.listener.PermissionCallback;
import cn.lanlavo.international.modules.permission.m.RequestPermissionModel;

import java.util.List;

import upload2.BitmapUploadCallback;

/**
 * 多个bitmap上传
 */
public class OssUploadBitmapsHelper {
    @NonNull
    private List<Bitmap> bitmaps;
    @NonNull
    private String module;
    @Nullable
    private BitmapUploadCallback callback;

    public OssUploadBitmapsHelper(@NonNull List<Bitmap> bitmaps, @NonNull String module, @Nullable BitmapUploadCallback callback) {
        this.bitmaps = bitmaps;
        this.module = module;
        this.callback = callback;
    }

    /**
     * Each call makes a new permission request and, if it is granted, a new task. Calling twice
     * uploads the same bitmaps twice.
     */
    public void upload() {
        PermissionChecker.requestPermissions(BaseApplication.getInstance(), new PermissionCallback() {
            @Override
            public void onGetPermissionSuccess() {
                BitmapsUploadTask task = new BitmapsUploadTask(bitmaps, module, callback);
                task.load();
            }

            @Override
            public void onGetPermissionFailed() {
                if (callback != null) {
                    callback.onFailure("");
                }
            }
        }, new RequestPermissionModel("READ_AND_WRITE"));
    }

}
