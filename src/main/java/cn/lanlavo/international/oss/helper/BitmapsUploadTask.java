/*
 * Writes each bitmap to a temporary PNG file, uploads those files as one batch through
 * FilesUploader, and reports the results keyed by the original Bitmap objects. compute() builds
 * the file list that onResult() receives. onResult() rejects a missing or short list; otherwise it
 * turns the files into absolute paths, starts the upload, and maps each path's CosUploadResult
 * back to the bitmap at the same index. The temporary files are removed after the upload succeeds
 * or fails, and a null callback only suppresses notifications.
 */
package cn.lanlavo.international.oss.helper;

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

/**
 * bitmaps保存到本地文件之后，调用FilesUploader上传文件
 */
public class BitmapsUploadTask extends ReactiveLoader<List<File>> {
    private final BitmapUploadCallback callback;
    private final List<Bitmap> bitmaps;
    @NonNull
    private final String module;

    /**
     * Package-private; OssUploadBitmapsHelper creates it once storage permission is granted.
     */
    BitmapsUploadTask(@NonNull List<Bitmap> bitmaps, @NonNull String module, @Nullable BitmapUploadCallback callback) {
        this.bitmaps = bitmaps;
        this.module = module;
        this.callback = callback;
    }

    /**
     * Accepts a null list and skips files that no longer exist; the result of each delete is
     * ignored.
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

    private File saveBitmapToFile(Bitmap bitmap) {
        // A null or recycled bitmap yields null, which makes compute() abandon the whole batch.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = null;
        try {
            // Files go under the app's temporary subdirectory, which is created here if it is
            // missing.
            File filesDir = FileUtils2.ensureDirFile(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.tmpSubdir, "");
            if (!filesDir.exists()) {
                boolean mkdirs = filesDir.mkdirs();
                if (!mkdirs) {
                    return null;
                }
            }
            // A random UUID name keeps files from separate bitmaps and tasks apart; a file that
            // already has that name is removed first.
            file = new File(filesDir, UUID.randomUUID().toString() + ".png");
            if (file.exists()) {
                boolean delete = file.delete();
                if (!delete) {
                    return null;
                }
            }
            boolean createNewFile = file.createNewFile();
            if (!createNewFile) {
                return null;
            }
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
            return null;
        }
        return file;
    }

    @Override
    protected void onDraftError(String message) {
        if (callback != null) {
            callback.onFailure(message);
        }
    }

    @Override
    protected List<File> compute() {
        List<File> files = new ArrayList<>();
        // Stops at the first bitmap that cannot be saved and returns null, so onResult reports a
        // failure instead of uploading part of the batch.
        for (int i = 0; i < bitmaps.size(); i++) {
            File file = saveBitmapToFile(bitmaps.get(i));
            if (file == null) {
                return null;
            }
            files.add(file);
        }
        return files;
    }

    @Override
    protected void onResult(final List<File> files) {
        // Requires exactly one saved file per input bitmap before any upload begins.
        if (files == null || files.size() != bitmaps.size()) {
            if (callback != null) {
                callback.onFailure("");
            }
            deleteFiles(files);
            return;
        }
        final List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        FilesUploader helper = new FilesUploader(paths, module, new UploadCallback() {
            @Override
            public void onSuccess(HashMap<String, CosUploadResult> uploadResults) {
                if (callback != null) {
                    HashMap<Bitmap, CosUploadResult> results = new HashMap<>();
                    for (int i = 0; i < paths.size(); i++) {
                        // Index i lines up because files, paths and bitmaps share one order. The
                        // same Bitmap listed twice collapses to one key. A path with no upload
                        // result maps to null.
                        results.put(bitmaps.get(i), uploadResults.get(paths.get(i)));
                    }
                    callback.onSuccess(results);
                }
                // Temporary files are removed only after the callback has had the results.
                deleteFiles(files);
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
                deleteFiles(files);
            }

            @Override
            public void onProgress(int percent) {
                if (callback != null) {
                    callback.onProgress(percent);
                }
            }

        });
        helper.start();
    }

}
