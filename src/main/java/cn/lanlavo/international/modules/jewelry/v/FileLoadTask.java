/*
 * Gathers the image paths of one downloadable to-do style and starts one download per path on the
 * worker thread that runs it. The paths go into the activity's shared filePaths list, and each
 * download gets a FileLoadCallback holding this task and the path's index in that list. Each
 * callback writes into the single bundle held here and sends message 1. The activity's handler
 * counts those messages against the list's size to decide when the style is complete.
 */
package cn.lanlavo.international.modules.jewelry.v;

import android.os.Bundle;

import app.download.OssTransferTask;
import app.download.OssUrlHelper;

class FileLoadTask implements Runnable {

    /**
     * Reached from the callbacks for the resource list, the path list and the handler.
     */
    final JewelryStyleListActivity activity;
    final OssTransferTask transferTask;
    /**
     * One bundle shared by every callback of this task, so all images and the failure mark end up
     * together.
     */
    final Bundle bundle;
    /**
     * Index into the server resource list, already reduced by the count of built-in styles.
     */
    final int position;

    FileLoadTask(JewelryStyleListActivity activity, int position, OssTransferTask transferTask, Bundle bundle){
        this.activity = activity;
        this.position = position;
        this.transferTask = transferTask;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // Stops before any download when the activity is no longer active.
        if (activity.isActivityInactivation()){
            return;
        }
        // Only non-null image fields are queued, so a resource with three images produces three
        // downloads and three callbacks.
        if (activity.getResourceList().get(position).getImgHead() != null){
            activity.getFilePaths().add(activity.getResourceList().get(position).getImgHead());
        }
        if (activity.getResourceList().get(position).getImgLeft() != null){
            activity.getFilePaths().add(activity.getResourceList().get(position).getImgLeft());
        }
        if (activity.getResourceList().get(position).getImgRight() != null){
            activity.getFilePaths().add(activity.getResourceList().get(position).getImgRight());
        }
        if (activity.getResourceList().get(position).getImgBottom() != null){
            activity.getFilePaths().add(activity.getResourceList().get(position).getImgBottom());
        }
        if (activity.getResourceList().get(position).getImgLabelIcon() != null){
            activity.getFilePaths().add(activity.getResourceList().get(position).getImgLabelIcon());
        }
        if (activity.getResourceList().get(position).getImgLabelBottom() != null){
            activity.getFilePaths().add(activity.getResourceList().get(position).getImgLabelBottom());
        }

        // Loops over the whole shared list, so it relies on the handler clearing the list after
        // the previous style finished.
        for (int i = 0; i < activity.getFilePaths().size(); i++) {

            transferTask.downloadFile(OssUrlHelper.imageUrl(activity.getFilePaths().get(i)), new FileLoadCallback(this, i));
        }
    }
}
