/*
 * Fetches one URL with a shared OkHttp client and streams the body into a file. download() starts
 * a new thread for each call and wraps the listener so each event is posted to the main looper.
 * The handler queue runs posts in the order they arrive, so the listener sees length, progress and
 * the outcome in the order downloadNow raised them. downloadNow itself blocks and runs on whatever
 * thread calls it.
 */
package cn.lanlavo.international.utils.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL into a file on a background thread, reporting length, progress and the
 * outcome to the listener on the main thread, in order, as a file downloader for Android does.
 */
public class Downloader {

    /**
     * One client serves every download, so its connection pool and dispatcher are reused across
     * calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void download(final String url, final File file, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadNow(url, file, onMainThread(listener));
            }
        }, "Downloader").start();
    }

    /**
     * Only the overridden events are forwarded; onMessage and onDownloadError keep the empty
     * defaults here. A failure still reaches the caller's onDownloadError through the caller's own
     * onDownloadFailed.
     */
    private static DownloadListener onMainThread(final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new DownloadListener() {
            @Override
            public void onDownloadLength(long currentLength, long totalLength) {
                main.post(() -> listener.onDownloadLength(currentLength, totalLength));
            }

            @Override
            public void onDownloading(int progress) {
                main.post(() -> listener.onDownloading(progress));
            }

            @Override
            public void onProgressChanged(long progress, long total) {
                main.post(() -> listener.onProgressChanged(progress, total));
            }

            @Override
            public void onDownloadSuccess(String savePath) {
                main.post(() -> listener.onDownloadSuccess(savePath));
            }

            @Override
            public void onDownloadFailed(String error) {
                main.post(() -> listener.onDownloadFailed(error));
            }
        };
    }

    static void downloadNow(String url, File file, DownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            // The builder rejects a malformed or non-HTTP URL, and that is reported as a failure
            // before any request is made.
            listener.onDownloadFailed(e.getMessage());
            return;
        }
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                listener.onDownloadFailed("HTTP " + response.code());
                return;
            }
            // This is -1 when the length is unknown; then only byte progress is reported, since
            // the percent branch needs total > 0.
            long total = body.contentLength();
            listener.onDownloadLength(0, total);
            if (file.getParentFile() != null) {
                // The result is not checked; a folder that cannot be created surfaces as an
                // IOException from FileOutputStream and is reported as a failure.
                file.getParentFile().mkdirs();
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    listener.onProgressChanged(done, total);
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        // Percent is reported only when it changes. With total 20000, reads ending
                        // at 8192 and 16384 give 40 and 81.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            listener.onDownloading(percent);
                        }
                    }
                }
            }
            // This is reached only after the inner block has closed both streams, so the file is
            // flushed and closed when success is reported.
            listener.onDownloadSuccess(file.getAbsolutePath());
        } catch (IOException e) {
            listener.onDownloadFailed(e.getMessage());
        }
    }
}
