/*
 * Re-keys a remote download result by element image reference for the caller's BitmapCallback.
 * urls and keys are parallel lists filled by collectImageUrls, so each downloaded URL's index in
 * urls selects its reference in keys. A null map or a download failure goes to onLoadFailed.
 * Progress and completion events are ignored, and nothing is reported when the task has no
 * callback.
 */
package cn.lanlavo.international.utils;

import android.graphics.Bitmap;

import cn.lanlavo.international.utils.download.ImageDownloader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ImageDownloadCallback implements ImageDownloader.DownloadListener {

    final ImageLoadTask imageLoadTask;
    /**
     * Parallel lists: the public URL at an index in urls belongs to the reference at the same
     * index in keys.
     */
    final List urls;
    final List keys;

    ImageDownloadCallback(ImageLoadTask imageLoadTask, List urls, List keys) {
        this.imageLoadTask = imageLoadTask;
        this.urls = urls;
        this.keys = keys;
    }

    @Override
    public void onProgress(int progress) {}

    @Override
    public void onFailure(String message) {
        if (imageLoadTask.callback != null) {
            imageLoadTask.callback.onLoadFailed();
        }
    }

    @Override
    public void onSuccess(Map<String, Bitmap> imageDataList) {
        if (imageLoadTask.callback == null) {
            return;
        }
        if (imageDataList == null) {
            imageLoadTask.callback.onLoadFailed();
            return;
        }

        HashMap<String, Bitmap> bitmapHashMap = new HashMap<>();
        Set<String> keySet = imageDataList.keySet();
        for (String url : keySet) {
            int index = urls.indexOf(url);
            if (index != -1 && index < keys.size()) {
                bitmapHashMap.put((String) keys.get(index), imageDataList.get(url));
            }
        }
        // All or nothing: with urls [u1, u2] and only u1 downloaded, the map holds one entry. One
        // differs from two, so onLoadFailed is called instead.
        if(bitmapHashMap.size() == urls.size()) {
            imageLoadTask.callback.onBitmapsLoaded(imageLoadTask.jsonData, bitmapHashMap);
        }else {
            imageLoadTask.callback.onLoadFailed();
        }
    }

    @Override
    public void onComplete() {}
}
