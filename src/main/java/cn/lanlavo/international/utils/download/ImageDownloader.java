/*
 * Fetches each URL in list order on one new thread, decodes each body with BitmapFactory and
 * collects the results in a map. Progress is reported after each image. The first bad response,
 * undecodable body or request error stops the run with onFailure. All callbacks run on the
 * download thread, not the main thread.
 */
package cn.lanlavo.international.utils.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a list of images on a background thread and hands them back decoded, keyed by URL.
 * Any image that cannot be fetched or decoded fails the whole download.
 */
public class ImageDownloader {

    public interface DownloadListener {
        void onProgress(int progress);

        void onFailure(String message);

        void onSuccess(Map<String, Bitmap> imageDataList);

        void onComplete();
    }

    private static final OkHttpClient client = new OkHttpClient();

    private final List<String> urls;
    private final DownloadListener listener;

    public ImageDownloader(List<String> urls, DownloadListener listener) {
        this.urls = urls;
        this.listener = listener;
    }

    public void download() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadAll();
            }
        }, "ImageDownloader").start();
    }

    void downloadAll() {
        // A URL listed twice is fetched twice but keeps one entry, so the map can be smaller than
        // the list.
        Map<String, Bitmap> bitmaps = new HashMap<>();
        try {
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody body = response.body();
                    Bitmap bitmap = response.isSuccessful() && body != null ? BitmapFactory.decodeStream(body.byteStream()) : null;
                    if (bitmap == null) {
                        listener.onFailure("cannot load " + url);
                        return;
                    }
                    bitmaps.put(url, bitmap);
                }
                // Reports the whole percent of images done: three URLs give 33, 66 and 100.
                listener.onProgress((i + 1) * 100 / urls.size());
            }
        } catch (IOException | IllegalArgumentException e) {
            listener.onFailure(e.getMessage());
            return;
        }
        // An empty list lands here at once, with an empty map and no progress; onComplete follows
        // only a success.
        listener.onSuccess(bitmaps);
        listener.onComplete();
    }
}
