/*
 * Fetches up to six box images in parallel, turns each into PNG bytes and reports them together.
 * startLoading collects the non-empty paths and submits one task per path to the app's shared
 * executor. Each task adds its bytes to imageBytes under a lock, and the task that completes the
 * set calls onImagesLoaded. The first failure marks the loader cancelled and calls onFailure once,
 * and calling setCancelled(true) from outside makes pending tasks return before loading.
 */
package app.jewelry;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.download.OssTransferTask;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.jewelry.m.GetBoxResourceResult;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoxImageLoader {
    private boolean cancelled = false;
    private LoadCallback callback;
    private OssTransferTask loadQueue;
    private List<String> imagePaths = new ArrayList();
    private GetBoxResourceResult boxResource;
    private HashMap<String, byte[]> imageBytes;
    /**
     * Passed back unchanged in onImagesLoaded so the caller can tell which request finished.
     */
    private int requestId;

    public interface LoadCallback {
        void onImagesLoaded(int requestId, HashMap<String, byte[]> imageMap, GetBoxResourceResult result);
        void onFailure();
    }

    public BoxImageLoader(int id, GetBoxResourceResult result, LoadCallback callback) {
        requestId = id;
        loadQueue = new OssTransferTask();
        boxResource = result;
        this.callback = callback;
        imageBytes = new HashMap<>();
    }

    private void addPathIfValid(String ossPath) {
        if (!TextUtils.isEmpty(ossPath)) {
            imagePaths.add(ossPath);
        }
    }

    private void failAndCancel() {
        // Keeps failure from being reported twice: later failing tasks find cancelled already set
        // and return.
        if (cancelled) return;
        setCancelled(true);
        if (callback != null) {
            callback.onFailure();
        }
    }

    public void startLoading() {
        addPathIfValid(boxResource.getImgHead());
        addPathIfValid(boxResource.getImgLeft());
        addPathIfValid(boxResource.getImgRight());
        addPathIfValid(boxResource.getImgBottom());
        addPathIfValid(boxResource.getImgLabelIcon());
        addPathIfValid(boxResource.getImgLabelBottom());
        // An empty path list submits nothing, so neither callback ever fires. Paths are also the
        // map keys, so a path listed twice fills one entry, and the count below reaches the list
        // size only when all paths differ.
        for (int i = 0; i < imagePaths.size() && !cancelled; i++) {
            final int index = i;
            BaseApplication.getInstance().getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    if (isCancelled()) {
                        return;
                    }
                    byte[] data = null;
                    try {
                        Bitmap bitmap = GlideImageLoader.loadBitmap(imagePaths.get(index));
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        if (bitmap != null) {
                            // PNG is lossless, so the quality value 100 has no effect; a null
                            // bitmap leaves data null, which is handled as a failure below.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            data = stream.toByteArray();
                        }
                    } catch (Exception e) {
                        failAndCancel();
                    }
                    // Checks cancellation again after the slow load, so a cancelled loader neither
                    // stores bytes nor reports success; a failure raised here while already
                    // cancelled stays silent.
                    if (isCancelled() || data == null || data.length <= 0) {
                        failAndCancel();
                        return;
                    }
                    boolean shouldCallback;
                    synchronized (BoxImageLoader.class) {
                        imageBytes.put(imagePaths.get(index), data);
                        LogUtils.debug("loadCount:" + imageBytes.size());
                        // The size is read inside the lock, so exactly one task sees the count
                        // equal the path count, for example the sixth of six.
                        shouldCallback = (imageBytes.size() == imagePaths.size());
                    }

                    if (shouldCallback) {
                        callback.onImagesLoaded(requestId, imageBytes, boxResource);
                    }
                }
            });
        }
    }

    public synchronized boolean isCancelled() {
        return this.cancelled;
    }

    public void setCancelled(boolean value) {
        this.cancelled = value;
    }
}
