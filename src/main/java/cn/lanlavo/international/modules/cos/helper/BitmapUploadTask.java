/*
 * Writes a list of bitmaps to temporary PNG files and then uploads those files through
 * CosUploadFilesHelper, reporting to a BitmapUploadCallback keyed by the original Bitmap objects.
 * compute saves the bitmaps one by one and gives up at the first one that cannot be saved.
 * onResult accepts the file list only if it holds one file per bitmap and matches each upload
 * result back to its bitmap by position. It deletes the temporary files whether the upload
 * succeeds or fails. The callback is optional, and each use of it is null-checked.
 */
package cn.lanlavo.international.modules.cos.helper;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.asynctask.ReactiveLoader;
import app.config3.AppConstants;
import app.util.FileUtils2;
import cn.lanlavo.international.modules.cos.model.CosUploadResult;
import cn.lanlavo.international.utils.LogUtils;

import upload2.BitmapUploadCallback;
import upload2.UploadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BitmapUploadTask extends ReactiveLoader<List<File>> {

    private final List<Bitmap> bitmaps;
    @NonNull
    private final String module;
    private final BitmapUploadCallback callback;

    BitmapUploadTask(@NonNull List<Bitmap> bitmaps, @NonNull String module, @Nullable BitmapUploadCallback callback) {
        this.bitmaps = bitmaps;
        this.module = module;
        this.callback = callback;
    }

    /**
     * Returns the list uncast so the anonymous upload callback can reach the bitmaps; the caller
     * casts each element to Bitmap.
     */
    static List getBitmaps(BitmapUploadTask task) {
        return task.bitmaps;
    }

    static BitmapUploadCallback getCallback(BitmapUploadTask task) {
        return task.callback;
    }

    static void cleanUpFiles(BitmapUploadTask task, List<File> files) {
        task.deleteFiles(files);
    }


    /**
     * Deletes the given temporary files.
     */
    private void deleteFiles(List<File> files) {
        if (files != null) {
            for (File file : files) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns the new file, or null when the bitmap is null or recycled, the temporary directory
     * cannot be made, a leftover file of the same name cannot be removed, or the file cannot be
     * created or written.
     */
    private File saveBitmap(Bitmap bitmap) {
        File file = null;
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            File rootDir = FileUtils2.ensureDirFile(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.tmpSubdir, "");
            if (!rootDir.exists() && !rootDir.mkdirs()) {
                return null;
            }
            // A random UUID name keeps files from different bitmaps and different tasks from
            // sharing a path.
            file = new File(rootDir, UUID.randomUUID().toString() + ".png");
            if (file.exists() && !file.delete()) { // remove a stale file
                return null;
            }
            if (!file.createNewFile()) {
                return null;
            }
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            //文件写入磁盘
            fos.flush();
            fos.close();
            return file;
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
            if (file.exists()) {
                file.delete();
            }
            return null;
        }
    }

    @Override
    protected void onDraftError(String errMsg) {
        if (callback != null) {
            callback.onFailure(errMsg);
        }
    }

    @Nullable
    @Override
    protected List<File> compute() {
        List<File> files = new ArrayList<>();
        File f;
        for (int i = 0; i < bitmaps.size(); i++) {
            f = saveBitmap(bitmaps.get(i));
            if (f != null) {
                files.add(f);
            } else {
                // One unsaved bitmap abandons the whole batch, so the result is either a file for
                // every bitmap or null.
                return null;
            }
        }
        return files;
    }

    @Override
    protected void onResult(final List<File> files) {
        // A null list or a count mismatch means some bitmap was not saved; failure is reported
        // with an empty message and any files that do exist are deleted.
        if (files == null || files.size() != bitmaps.size()) {
            if (callback != null) {
                callback.onFailure("");
            }
            deleteFiles(files);
            return;
        }

        // Paths keep the order of the files, and so of the bitmaps, which lets index i pair each
        // upload result with bitmap i.
        final List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        new CosUploadFilesHelper(paths, this.module, new UploadCallback() {
            @Override
            public void onSuccess(HashMap<String, CosUploadResult> result) {
                if (callback != null) {
                    HashMap<Bitmap, CosUploadResult> maps = new HashMap<>();
                    for (int i = 0; i < paths.size(); i++) {
                        // Results are looked up by local path; a Bitmap object that appears twice
                        // in the list keeps only its last result.
                        maps.put((Bitmap) getBitmaps(BitmapUploadTask.this).get(i),
                                result.get(paths.get(i)));
                    }
                    callback.onSuccess(maps);
                }
                // Temporary files are deleted only after the upload finishes, in both the success
                // and the failure branch.
                cleanUpFiles(BitmapUploadTask.this, files);
            }

            @Override
            public void onFailure(String err) {
                if (callback != null) {
                    callback.onFailure(err);
                }
                cleanUpFiles(BitmapUploadTask.this, files);
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        }).startUpload();
    }

}
