/*
 * Saves one bitmap as a PNG at rootDir/subdir/fileName and reports the outcome to an optional
 * callback on the calling thread.
 */
package app.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.config3.AppConstants;
import app.util.FileUtils2;
import osscallback.ImageSaveCallback;

/**
 * Writes a bitmap under the app's storage root (rootDir/subdir/fileName, as PNG), where the
 * editors read their cached images back; the callback, when given, hears the outcome.
 */
public class ImageSaver {

    public static void saveBitmap(String subdir, String fileName, Bitmap bitmap, ImageSaveCallback callback) {
        File file = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, subdir, fileName);
        // try-with-resources closes the stream on both the success path and the failure path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }
}
