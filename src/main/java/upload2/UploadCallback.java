/*
 * Results are keyed by local file path; only onSuccess and onFailure must be implemented, and
 * onProgress does nothing by default.
 */
package upload2;

import java.util.HashMap;

import cn.lanlavo.international.modules.cos.model.CosUploadResult;

/**
 * Outcome of uploading a set of files to COS: the result of each file under its local path, or
 * the failure message; progress in percent on the way.
 */
public interface UploadCallback {

    void onSuccess(HashMap<String, CosUploadResult> results);

    void onFailure(String message);

    default void onProgress(int progress) {
    }
}
