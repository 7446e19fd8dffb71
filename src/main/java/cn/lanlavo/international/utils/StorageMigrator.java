/*
 * Keeps one lazily created instance that fixes the legacy folder path at construction.
 * migrateLegacyFiles runs the copy on a background task and deletes the old folder in the task's
 * success callback. replaceLegacyPath lets callers rewrite paths saved under the old folder.
 */
package cn.lanlavo.international.utils;

import android.os.Environment;
import android.text.TextUtils;

import app.config3.AppConstants;
import task.AsyncTaskRunner;

import java.io.File;

/**
 * Process-wide singleton that moves files from the legacy "lanlavo" folder on external storage to
 * AppConstants.StoragePaths.rootDir.
 */
public class StorageMigrator {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile StorageMigrator instance;

    private final String rootDir;

    private StorageMigrator() {
        rootDir = Environment.getExternalStorageDirectory() + File.separator + "lanlavo";
    }

    public static StorageMigrator getInstance() {
        if (instance == null) {
            synchronized (StorageMigrator.class) {
                if (instance == null) {
                    instance = new StorageMigrator();
                }
            }
        }
        return instance;
    }

    public void migrateLegacyFiles() {
        // copies the legacy external folder to the new root, then deletes the legacy folder
        final File legacyDir = new File(rootDir);
        // When the legacy folder is absent, no background task is started.
        if (!legacyDir.exists()) {
            return;
        }
        AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<Object>() {

            @Override
            public Object doInBackground() {
                String dstRootDir = AppConstants.StoragePaths.rootDir;
                FileUtils.copyFolder(rootDir, dstRootDir);
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                // The delete is not part of doInBackground; it runs in the task's success
                // callback.
                FileUtils.deleteRecursively(legacyDir, true);
            }
        });
    }

    /**
     * String.replace swaps every occurrence of the legacy folder text, so "<legacy>/img/a.png"
     * becomes "<new root>/img/a.png". Null, empty and unrelated paths are returned unchanged.
     */
    public String replaceLegacyPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith(rootDir)) {
                return path.replace(rootDir, AppConstants.StoragePaths.rootDir);
            }
            else {
                return path;
            }
        }
        else {
            return path;
        }
    }
}
