/*
 * Queues OSS image uploads and downloads onto one background HandlerThread and reports the results
 * to listeners on the main thread. Public entry points store the caller's bitmap under a numeric
 * handle and send a Message whose what code selects a handler. Each handler starts an asynchronous
 * OSS call and then sleeps in 50 ms steps until that call's callback writes "true" or "false" for
 * the task's key into the shared static resultMap. The looper runs one message at a time, so tasks
 * run strictly in queue order and each blocks the worker until its result arrives. The static
 * upload overloads instead hand the work straight to separate helper uploaders.
 */
package cn.lanlavo.international.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.List;

import cn.lanlavo.international.oss.helper.FilesUploader;
import cn.lanlavo.international.oss.helper.OssUploadBitmapsHelper;
import cn.lanlavo.international.oss.helper.SingleBitmapUploader;
import cn.lanlavo.international.oss.helper.SingleFileUploader;
import upload2.BitmapUploadCallback;
import upload2.ProgressCallback;
import upload2.UploadCallback;

import app.download.OssClientHolder;
import pc.OssUploader;
import app.download.OssUrlHelper;
import app.download.StickyNoteBackup;
import app.download.SubscriptionSync;
import app.download.TeamChatBackup;
import barcode.BarcodeFormatUtil;
import osscallback.ImageSaveCallback;
import osscallback.UploadRequest;

/**
 * 在后台线程中上传/下载OSS图片，每个任务一条消息，结果通过resultMap轮询
 */
@SuppressWarnings("ALL")
public class ImageUploader {

    /**
     * Holds each bitmap between cacheBitmap on the calling thread and takeBitmap on the worker, so
     * a Bundle only has to carry the long handle.
     */
    private HashMap<Long, Bitmap> pendingBitmaps = new HashMap<>();
    /**
     * Filled with decoded bitmaps keyed by the download task key when a download succeeds.
     */
    private HashMap<String, Bitmap> downloadedBitmaps;
    private LoadListener loadListener;
    private UploadListener listener;
    /**
     * uploadTotal is set by uploadSingle or uploadBatch, and uploadedCount counts successful
     * upload callbacks; a handler posts onComplete when the two become equal.
     */
    private int uploadTotal;
    private int downloadTotal;
    private int uploadedCount;
    private int downloadedCount;
    private Handler mainHandler;

    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * Task key mapped to "true" or "false", written by upload and download callbacks and polled by
     * the worker handlers, which remove the entry once they have finished waiting.
     */
    private static HashMap<String, String> resultMap = new HashMap<>(); //结果列表
    /**
     * Per-key progress, read by the preview loop; an absent entry is reported as 0.
     */
    private static HashMap<String, Integer> progressMap = new HashMap<>(); //进度
    private static volatile ImageUploader instance = null;
    /**
     * Chooses the OSS prefix and path helper for both template uploads and downloads, and is read
     * when each task runs rather than when it is queued.
     */
    public static int mode = 0; //0：模板库，1：草稿箱

    private ImageUploader() {
        // Listener callbacks are posted here so they run on the UI thread, not on the worker that
        // is blocked polling.
        mainHandler = new Handler(Looper.getMainLooper());
        //创建任务线程
        workerThread = new HandlerThread("uploadToOss");
        workerThread.start();
        Looper looper = workerThread.getLooper();
        // Routes each message by its what code: 1 template, 3 download, 4 preview, 5 file by path,
        // 6 single image, 7 draft; a message with any other code is ignored.
        workerHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1) {//上传模板
                    handleUploadTemplateTask(message);
                }
                if (message.what == 4) {//上传预览图
                    handleUploadPreviewTask(message);
                }
                if (message.what == 5) {//文件上传
                    handleUploadFileTask(message);
                }
                if (message.what == 6) {//通用上传 单个
                    handleUploadImageTask(message);
                }
                if (message.what == 7) {//上传草稿
                    handleUploadDraftTask(message);
                }
                if (message.what == 3) {//下载
                    handleDownloadTask(message);
                }
            }
        };
    }

    public abstract static class LoadTask {

    }

    /**
     * Double-checked locking over the volatile field, so the worker thread is created only once
     * even when the first calls race.
     */
    public static ImageUploader getInstance() {
        if (instance == null) {
            synchronized (ImageUploader.class) {
                if (instance == null) {
                    instance = new ImageUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the download for the key, then blocks the worker until resultMap holds "true" for it;
     * no listener is notified.
     */
    private void handleDownloadTask(Message msg) {
        Bundle data = msg.getData();
        final String key = data.getString("key");
        downloadImage(key);


        while (resultMap.get(key) != "true") {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        resultMap.remove(key);
        // Resets the success counter once it reaches downloadTotal, which this class never
        // assigns.
        if (downloadTotal == downloadedCount) { // 全部下载成功
            downloadedCount = 0;
        }
    }

    /**
     * Strips the type prefix from the key to get the object name, for example "qr_abc123" gives
     * "abc123"; the checks are independent ifs, so a later matching prefix overrides an earlier
     * one.
     */
    private void downloadImage(String key) {
        String prefix = "";
        String md5 = "";
        if (key.startsWith("ok")) {
            md5 = key.split("ok_")[1];
        }
        if (key.startsWith("qr")) { //二维码
            md5 = key.split("qr_")[1];
        }
        // For barcodes the key may also carry a format, e.g. "bc_FMT_abc": the first split gives
        // "FMT_abc", then s = ["FMT", "abc"], and md5 becomes "abc" only when BarcodeFormatUtil
        // recognises "FMT"; otherwise "FMT_abc" is kept whole.
        if (key.startsWith("bc")) {//条码
            md5 = key.split("bc_")[1];
            String[] s = md5.split("_", 2);
            String barFormat = s[0];
            if (BarcodeFormatUtil.parseFormat(barFormat) != null) {
                md5 = s[1];
            }
        }
        if (key.startsWith("m")) {
            md5 = key.split("m_")[1];
        }
        LogUtils.log("downloadOssImage,key:" + md5);
        // The static mode picks the bucket prefix and turns the bare name into a full object path,
        // so the same name resolves to different objects in template and draft mode.
        switch (mode) {
            case 0:
                prefix = "tagtemplate";
                md5 = OssUrlHelper.tagTemplatePathOf(md5);
                break;
            case 1:
                prefix = "printdatadraft";
                md5 = OssUrlHelper.draftPathOf(md5);
                break;
            default:
                md5 = "";
                break;
        }
        OssUploader hashMap = new OssUploader(prefix);
        OssClientHolder downloadUtil = new OssClientHolder();
        // Decodes the returned bytes into a Bitmap before signalling success, so a poller that
        // sees "true" can find the bitmap already stored.
        downloadUtil.upload(hashMap, md5, new UploadRequest() {
            @Override
            public void onSuccess(byte[] data) {
                LogUtils.log("onSuccess.bmp:" + data.length);
                Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                downloadedBitmaps.put(key, bmp);
                resultMap.put(key, "true");
                downloadedCount++;
            }

            @Override
            public void onFailure() {
                resultMap.put(key, "false");
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    public interface TaskCallback {
    }

    /**
     * 上传模板
     * mode字段说明,模板库0草稿箱1
     */
    private void handleUploadTemplateTask(final android.os.Message msg) {
        // The bitmap is removed from pendingBitmaps here, so each handle can be taken only once.
        Bundle data = msg.getData();
        Bitmap bitmap = takeBitmap(data.getLong("bitmap"));
        final String key = data.getString("key");
        uploadTemplate(key, bitmap);

        // Waits only for "true"; onFailure reports the error through the listener instead.
        while (resultMap.get(key) != "true") {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        resultMap.remove(key);
        // Example: with uploadTotal 3, the third successful callback makes uploadedCount 3, which
        // resets it to 0 and posts onComplete once.
        if (uploadTotal == uploadedCount) {
            uploadedCount = 0;
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                });
            }
        }

    }

    /**
     * Resolves the object path from the key according to mode, then uploads the bitmap to it under
     * the matching prefix.
     */
    private void uploadTemplate(final String key, Bitmap bitmap) {
        String prefix = "";
        String md5 = null;
        switch (mode) {
            case 0:
                prefix = "tagtemplate";
                md5 = OssUrlHelper.tagTemplatePathOf(key);
                break;
            case 1:
                prefix = "printdatadraft";
                md5 = OssUrlHelper.draftPathOf(key);
                break;
            default:
                break;
        }
        OssUploader hashMap = new OssUploader(prefix);
        OssClientHolder ossClientHolder = new OssClientHolder();

        ossClientHolder.uploadBitmapWith(hashMap, bitmap, md5, new ImageSaveCallback() {
            @Override
            public void onSuccess() {
                LogUtils.log("onSuccess");
                resultMap.put(key, "true");
                uploadedCount++;
            }

            @Override
            public void onFailure(String message) {
                LogUtils.log("onFailure");
                resultMap.put(key, "false");
                if (listener != null) {
                    listener.onError();
                }
            }

        });
    }

    /**
     * 按路径上传文件
     */
    private void handleUploadFileTask(final android.os.Message msg) {
        // Decodes the file only to read its size; the upload itself sends the file at the path.
        final Bundle data = msg.getData();
        String path = data.getString("path");
        Bitmap bmp = BitmapFactory.decodeFile(path);
        int width = 0;
        int height = 0;
        if (bmp != null) {
            width = bmp.getWidth();
            height = bmp.getHeight();
        }
        final String key = data.getString("key");
        int index = data.getInt("index");
        uploadFromPath(key, path);

        // Stops on either outcome, so a failed file upload still frees the worker; no listener is
        // called either way.
        while (true) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });

            if (resultMap.get(key) == "true") {
                break;
            }
            if (resultMap.get(key) == "false") {
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        resultMap.remove(key);
        if (progressMap.get(key) != null) {
            progressMap.remove(key);
        }
    }

    /**
     * Uploads the file at the path under the raw key, without a path helper, and does not change
     * uploadedCount.
     */
    private void uploadFromPath(final String key, String path) {
        OssClientHolder fileUploader = new OssClientHolder();
        SubscriptionSync ossUploader = new SubscriptionSync();
        fileUploader.uploadFile(ossUploader, path, key, new ImageSaveCallback() {
            @Override
            public void onSuccess() {
                LogUtils.log("onSuccess");
                resultMap.put(key, "true");
            }

            @Override
            public void onFailure(String message) {
                LogUtils.log("onFailure");
                resultMap.put(key, "false");
            }
        });
    }

    /**
     * Draft upload: same completion rule as templates, but the key is used as the object name
     * directly and the fixed uploader is used whatever the mode.
     */
    private void handleUploadDraftTask(final android.os.Message msg) {
        Bundle data = msg.getData();
        Bitmap bitmap = takeBitmap(data.getLong("bitmap"));
        String key = data.getString("key");
        uploadDraft(key, bitmap);
        // Compares with equals, so any "true" entry ends the wait; a "false" entry does not.
        while (true) {
            String value = resultMap.get(key);
            if (value != null && value.equals("true")) {
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        resultMap.remove(key);
        if (uploadTotal == uploadedCount) { // 全部上传成功
            uploadedCount = 0;
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                });
            }
        }
    }

    /**
     * A success adds to uploadedCount, while a failure calls onError directly from the OSS
     * callback thread rather than through mainHandler.
     */
    private void uploadDraft(final String key, Bitmap bitmap) {
        StickyNoteBackup ossUploader = new StickyNoteBackup();
        OssClientHolder fileUploader = new OssClientHolder();
        fileUploader.uploadBitmapWith(ossUploader, bitmap, key, new ImageSaveCallback() {
            @Override
            public void onSuccess() {
                LogUtils.log("onSuccess");
                resultMap.put(key, "true");
                uploadedCount++;
            }

            @Override
            public void onFailure(String message) {
                LogUtils.log("onFailure");
                resultMap.put(key, "false");
                if (listener != null) {
                    listener.onError();
                }
            }

        });
    }

    /**
     * 通用图片上传
     */
    private void handleUploadImageTask(final android.os.Message msg) {
        // Handles message 6, which both uploadSingle and uploadBatch send.
        Bundle data = msg.getData();
        final Bitmap bitmap = takeBitmap(data.getLong("bitmap"));
        final String key = data.getString("key");
        uploadImage(key, bitmap);
        // Ends on either result; because only successes increment uploadedCount, a batch with any
        // failure never reaches uploadTotal, so onComplete is not posted and onError is called
        // instead.
        while (resultMap.get(key) != "true" && resultMap.get(key) != "false") {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        resultMap.remove(key);
        if (uploadTotal == uploadedCount) { // 全部上传成功
            uploadedCount = 0;
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                });
            }
        }
    }

    /**
     * Uploads under the raw key and counts successes toward the current batch total.
     */
    private void uploadImage(final String key, Bitmap bitmap) {
        SubscriptionSync ossUploader = new SubscriptionSync();
        OssClientHolder fileUploader = new OssClientHolder();
        fileUploader.uploadBitmapWith(ossUploader, bitmap, key, new ImageSaveCallback() {
            @Override
            public void onSuccess() {
                LogUtils.log("onSuccess");
                resultMap.put(key, "true");
                uploadedCount++;
            }

            @Override
            public void onFailure(String message) {
                LogUtils.log("onFailure");
                resultMap.put(key, "false");
                if (listener != null) {
                    listener.onError();
                }
            }

        });
    }

    /**
     * 预览
     */
    private void handleUploadPreviewTask(final android.os.Message msg) {
        // Width and height are taken before the upload so they can be passed to onLoaded; a
        // missing bitmap reports 0 by 0.
        Bundle data = msg.getData();
        final Bitmap bitmap = takeBitmap(data.getLong("bitmap"));
        int width = 0;
        int height = 0;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        final String key = data.getString("key");
        uploadPreview(key, bitmap);
        // On every 50 ms tick it posts the current progress, then posts onLoaded or onLoadFailed
        // once the result appears and leaves the loop.
        while (true) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onProgress(progressMap.get(key) == null ? 0 : progressMap.get(key));
                    }
                }
            });

            if (resultMap.get(key) == "true") {
                if (loadListener != null) {
                    // Copied into final locals because the anonymous Runnable may only capture
                    // final variables.
                    final int finalWidth = width;
                    final int finalHeight = height;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadListener.onLoaded(key, finalWidth, finalHeight);
                        }
                    });
                }
                break;
            } else if (resultMap.get(key) == "false") {
                if (loadListener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadListener.onLoadFailed(key);
                        }
                    });
                }
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Both maps are cleared for the key so a later request reusing it starts with no stale
        // result.
        resultMap.remove(key);
        if (progressMap.get(key) != null) {
            progressMap.remove(key);
        }

    }

    /**
     * Stores the preview under the team chat path derived from the key; it does not touch the
     * upload counters, so previews never trigger onComplete.
     */
    private void uploadPreview(final String key, Bitmap bitmap) {
        String md5 = OssUrlHelper.teamChatPathOf(key);
        TeamChatBackup teamChatBackup = new TeamChatBackup();
        OssClientHolder fileUploader = new OssClientHolder();
        fileUploader.uploadBitmapWith(teamChatBackup, bitmap, md5, new ImageSaveCallback() {
            @Override
            public void onSuccess() {
                LogUtils.log("onSuccess");
                resultMap.put(key, "true");
            }

            @Override
            public void onFailure(String message) {
                LogUtils.log("onFailure");
                resultMap.put(key, "false");
            }

        });
    }


    /**
     * 上传单张
     */
    public void uploadSingle(String key, Bitmap bitmap, UploadListener uploadListener) {
        // Replaces the shared listener and total, so a call made while an earlier batch is still
        // queued redirects that batch's callbacks and changes its completion count.
        this.listener = uploadListener;
        this.uploadTotal = 1;
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putLong("bitmap", cacheBitmap(bitmap));
        message.setData(bundle);
        message.what = 6;
        workerHandler.sendMessage(message);
    }

    /**
     * 上传多张
     */
    public void uploadBatch(HashMap<String, Bitmap> imageMap, UploadListener uploadListener) {
        // One type 6 message is queued per entry; the total is set before any is sent, so
        // completion is judged against the whole map.
        this.listener = uploadListener;
        uploadTotal = imageMap.size();
        for (String key : imageMap.keySet()) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("key", key);
            bundle.putLong("bitmap", cacheBitmap(imageMap.get(key)));
            message.setData(bundle);
            message.what = 6;
            workerHandler.sendMessage(message);
        }
    }

    /**
     * 请求预览
     */
    public void requestPreview(String key, Bitmap bitmap, LoadListener loadCallback) {
        // Overwrites the single shared loadListener, so only the latest caller receives callbacks
        // for all queued previews.
        this.loadListener = loadCallback;
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putLong("bitmap", cacheBitmap(bitmap));
        message.setData(bundle);
        message.what = 4;
        workerHandler.sendMessage(message);
    }

    /**
     * The handle is the current time in milliseconds, moved past any handle still in use. Only the
     * long is placed in the Bundle; the bitmap itself stays in this map until its task takes it.
     */
    private synchronized long cacheBitmap(Bitmap bitmap) {
        // Example: if handle 1000 is still waiting, a call in the same millisecond gets 1001;
        // synchronized because callers and the worker touch the map from different threads.
        long currentTime = System.currentTimeMillis();
        while (pendingBitmaps.containsKey(currentTime)) {
            currentTime++;
        }
        pendingBitmaps.put(currentTime, bitmap);
        return currentTime;
    }

    /**
     * Returns null when the handle is absent, for instance after it has already been taken.
     */
    private synchronized Bitmap takeBitmap(long handle) {
        return pendingBitmaps.remove(handle);
    }

    /**
     * Uploads one bitmap for the given module; the callback gets onResult(fileName, url, keyName,
     * bucket), or onComplete when the upload failed.
     */
    public static void upload(Bitmap bitmap, String module, ProgressCallback callback) {
        new SingleBitmapUploader(bitmap, module, callback).upload();
    }

    /**
     * Uploads one local file for the given module, reporting like upload(Bitmap, ...).
     */
    public static void upload(String filePath, String module, ProgressCallback callback) {
        new SingleFileUploader(filePath, module, callback).start();
    }

    /**
     * Uploads several bitmaps for the given module; the results come back keyed by bitmap.
     */
    public static void upload(List<Bitmap> bitmaps, String module, BitmapUploadCallback callback) {
        new OssUploadBitmapsHelper(bitmaps, module, callback).upload();
    }

    /**
     * Uploads several local files for the given module; the results come back keyed by path.
     */
    public static void upload(List<String> paths, String module, UploadCallback callback) {
        new FilesUploader(paths, module, callback).start();
    }

    /**
     * onComplete runs on the main thread through mainHandler; onError is called on whatever thread
     * delivers the OSS failure.
     */
    public interface UploadListener {
        void onComplete();

        void onError();
    }

    /**
     * Callbacks for previews, all posted to the main thread; onProgress is optional and does
     * nothing by default.
     */
    public static abstract class LoadListener {

        public abstract void onLoaded(String key, int width, int height);

        public abstract void onLoadFailed(String key);

        public void onProgress(int progress) {

        }
    }
}
