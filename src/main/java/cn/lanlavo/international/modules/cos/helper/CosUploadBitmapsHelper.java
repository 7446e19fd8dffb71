package cn.lanlavo.international.modules.cos.helper;

import android.graphics.Bitmap;

import upload2.BitmapUploadCallback;

import java.util.List;

/**
 * Holds the upload arguments. The package-level static getters let the permission callback read
 * them.
 */
public class CosUploadBitmapsHelper {

    private List<Bitmap> bitmaps;
    private String module;
    private BitmapUploadCallback callback;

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
