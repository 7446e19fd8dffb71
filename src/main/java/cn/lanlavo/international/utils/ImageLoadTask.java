/*
 * Worker-thread job behind PrintDataUtils.loadImages. It parses a JSON array of print elements and
 * collects image references from every picture and material element whose reference starts with
 * ok_ or m_. In remote mode it downloads the public URLs and lets ImageDownloadCallback map them
 * back to references. In local mode it decodes the cached files directly on this thread. With
 * nothing collected it posts FailureNotifier to the main looper.
 */
package cn.lanlavo.international.utils;

import android.os.Handler;
import android.os.Looper;

import cn.lanlavo.international.utils.download.ImageDownloader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ImageLoadTask implements Runnable {

    final String jsonData;
    /**
     * Chooses the path: true reads the history cache and false downloads. It also decides whether
     * collectImageUrls fills keys.
     */
    final boolean local;
    final PrintDataUtils.BitmapCallback callback;

    ImageLoadTask(String jsonData, boolean local, PrintDataUtils.BitmapCallback callback) {
        this.jsonData = jsonData;
        this.local = local;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<String> urls = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        JSONArray datas = JSON.parseArray(jsonData);
        for (int i = 0; i < datas.size(); i++) {
            JSONObject b = (JSONObject) datas.get(i);
            String bType = b.getString("type");
            if (bType.equals("picture")) {
                PrintDataUtils.collectImageUrls(local, keys, urls, b, "ok_", "m_");
            } else if (bType.equals("material")) {
                PrintDataUtils.collectImageUrls(local, keys, urls, b, "ok_", "m_");
            }
        }
        if (urls.size() > 0) {
            if (!local) {
                ImageDownloader downloader = new ImageDownloader(urls, new ImageDownloadCallback(this, urls, keys));
                downloader.download();
            } else {
                PrintDataUtils.decodeLocalBitmaps(jsonData, urls, callback);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new FailureNotifier(this));
        }
    }
}
