/*
 * Posted to the main thread when no image references exist, it returns the task's JSON with a null
 * bitmap map.
 */
package cn.lanlavo.international.utils;

class FailureNotifier implements Runnable {
    final ImageLoadTask imageLoadTask;

    FailureNotifier(ImageLoadTask imageLoadTask) {
        this.imageLoadTask = imageLoadTask;
    }

    @Override
    public void run() {
        imageLoadTask.callback.onBitmapsLoaded(imageLoadTask.jsonData, null);
    }
}
