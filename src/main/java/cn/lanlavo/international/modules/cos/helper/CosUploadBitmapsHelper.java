/*
 * Public entry point for uploading bitmaps: it keeps the bitmaps, module name and optional
 * callback, asks for storage permission, and leaves the rest to
 * CosUploadBitmapsHelperPermissionCallback, which reads these values back through the static
 * accessors.
 */
package cn.lanlavo.international.modules.cos.helper;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.PermissionChecker;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.permission.m.RequestPermissionModel;

import upload2.BitmapUploadCallback;

import java.util.List;

public class CosUploadBitmapsHelper {

    private List<Bitmap> bitmaps;
    private String module;
    private BitmapUploadCallback callback;

    public CosUploadBitmapsHelper(@NonNull List<Bitmap> bitmaps, @NonNull String module, @Nullable BitmapUploadCallback callback) {
        this.bitmaps = bitmaps;
        this.module = module;
        this.callback = callback;
    }

    /**
     * The upload begins once READ_AND_WRITE permission is granted; a refusal reports failure with
     * an empty message.
     */
    public void upload() {
        PermissionChecker.requestPermissions(BaseApplication.getInstance(),
                new CosUploadBitmapsHelperPermissionCallback(this), new RequestPermissionModel("READ_AND_WRITE"));
    }

    /**
     * Package-level accessors used by the permission callback to build the BitmapUploadTask; the
     * list is handed over as stored, not copied.
     */
    static List getBitmaps(CosUploadBitmapsHelper helper) {
        return helper.bitmaps;
    }

    static String getModule(CosUploadBitmapsHelper helper) {
        return helper.module;
    }

    static BitmapUploadCallback getCallback(CosUploadBitmapsHelper helper) {
        return helper.callback;
    }
}
