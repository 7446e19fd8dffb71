package cn.lanlavo.international.modules.jewelry.v;

import android.os.Message;

import java.io.Serializable;

import osscallback.UploadRequest;

/**
 * Stores each downloaded image in the shared bundle, keyed by its path, or marks the bundle when a
 * download fails, and then notifies the activity handler.
 */
class FileLoadCallback implements UploadRequest {

    final FileLoadTask task;
    final int index;

    FileLoadCallback(FileLoadTask task, int index){
        this.task = task;
        this.index = index;
    }

    @Override
    public void onSuccess(byte[] data) {
        // The downloads call back on several threads at once, and a bundle is not safe for
        // writes from more than one of them.
        synchronized (task.bundle) {
            Message msg = new Message();
            msg.what = 1;
            task.bundle.putByteArray(task.activity.getFilePaths().get(index), data);
            // The last index adds the whole resource to the bundle, but the handler might open the
            // page only after a different callback that arrives later. If the last file finishes
            // early, the bundle sent at completion still holds the key, because it is the same bundle
            // object.
            if (index == task.activity.getFilePaths().size() - 1){
                task.bundle.putSerializable("key", (Serializable) task.activity.getResourceList().get(task.position));
            }
            msg.obj = task.bundle;
            task.activity.getHandler().sendMessage(msg);
        }
    }

    @Override
    public void onFailure() {
        // A failed file still reports back, so the handler can finish the style; the mark in the
        // shared bundle keeps the page from opening without it.
        synchronized (task.bundle) {
            Message msg = new Message();
            msg.what = 1;
            task.bundle.putBoolean("failed", true);
            msg.obj = task.bundle;
            task.activity.getHandler().sendMessage(msg);
        }
    }

    @Override
    public void onProgress(int progress) {
        task.activity.getHandler().sendEmptyMessage(0);
    }
}
