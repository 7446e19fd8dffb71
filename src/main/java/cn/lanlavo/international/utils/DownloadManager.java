/*
 * Runs downloads through one shared OkHttp client and one main-looper Handler held by a lazily
 * created singleton. download works out the target file, builds the request and enqueues it, so
 * the network read and the file write run on OkHttp's worker thread. Every outcome of the enqueued
 * call is posted through mainHandler, so callers get onDownloading updates and then exactly one of
 * onDownloadSuccess or onDownloadFailed on the UI thread.
 */
package cn.lanlavo.international.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to local storage in the background and reports progress and the outcome on the
 * main thread. The target is savePath itself, or, when savePath is an existing directory, the
 * file named after the last path segment of the URL inside it.
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DownloadCallback {
        void onDownloadSuccess(String filePath);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    /**
     * Synchronized so that two threads asking for the first time still end up with the same
     * instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(String url, String savePath, final DownloadCallback callback) {
        File target = new File(savePath);
        if (target.isDirectory()) {
            // For example, a directory savePath and a URL ending in "/files/app.apk" give
            // dir/app.apk; a URL with no '/' makes lastIndexOf return -1, so the whole URL becomes
            // the file name.
            target = new File(target, url.substring(url.lastIndexOf('/') + 1));
        }
        final File file = target;
        Request request;
        // The builder throws IllegalArgumentException for a URL it cannot parse; that failure is
        // reported at once on the caller's thread, not posted.
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onDownloadFailed();
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level errors arrive on OkHttp's thread and are handed to the main
                // thread.
                postFailed(callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body counts as failure; closing the response
                // releases the connection.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    postFailed(callback);
                    return;
                }
                // contentLength is -1 when the server does not send a length, and then the check
                // below never reports progress.
                long total = body.contentLength();
                long done = 0;
                // Starting at -1 means the first computed percentage, even 0, is always posted.
                int lastProgress = -1;
                byte[] buffer = new byte[8192];
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    // If the folders cannot be made, opening the FileOutputStream fails and the
                    // IOException path below reports the failure.
                    parent.mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // The multiplication is done in long so large files do not overflow:
                            // 4096 bytes of 10000 gives 409600 / 10000 = 40.
                            final int progress = (int) (done * 100 / total);
                            // Only a change in percentage is posted, so at most about 101 progress
                            // messages reach the main thread.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onDownloading(progress);
                                    }
                                });
                            }
                        }
                    }
                } catch (IOException e) {
                    // Removes the partly written file so that no truncated download remains.
                    file.delete();
                    postFailed(callback);
                    return;
                } finally {
                    // Runs on both the normal and the failure path, even after the return in the
                    // catch block.
                    response.close();
                }
                // Reached only after the whole stream has been copied and both streams have been
                // closed.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadSuccess(file.getPath());
                    }
                });
            }
        });
    }

    private void postFailed(final DownloadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadFailed();
            }
        });
    }
}
