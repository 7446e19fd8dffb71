/*
 * Uploads a local file under the "document" category through ImageUploader and relays each
 * ImageUploader callback to a DocumentUploadListener, doing nothing for that callback when the
 * listener is null.
 */
package app.download;

import cn.lanlavo.international.utils.ImageUploader;

import osscallback.DocumentUploadListener;

import upload2.ProgressCallback;

public class DocumentUploader {

    public static void uploadDocument(String localPath, final DocumentUploadListener listener) {
        ImageUploader.upload(localPath, "document", new ProgressCallback() {
            @Override
            public void onProgress(int percent) {
                if (listener != null) {
                    listener.onProgress(percent);
                }
            }

            @Override
            public void onResult(String value, String detail, String extra1, String extra2) {
                // Only the first two result strings reach the listener; extra1 and extra2 are
                // dropped.
                if (listener != null) {
                    listener.onSuccess(value, detail);
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onFailure("onUploadFailed");
                }
            }
        });
    }
}
