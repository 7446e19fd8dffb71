/*
 * The batch outcome is keyed by the Bitmap objects themselves; onProgress is optional, with an
 * empty default.
 */
package upload2;

import android.graphics.Bitmap;

import java.util.HashMap;

import cn.lanlavo.international.modules.cos.model.CosUploadResult;

/**
 * Outcome of uploading a batch of bitmaps: each bitmap with its upload result, or a failure.
 */
public interface BitmapUploadCallback {

    void onSuccess(HashMap<Bitmap, CosUploadResult> results);

    void onFailure(String message);

    default void onProgress(int progress) {
    }
}
