/*
 * A lazily created singleton around one LruCache; get and put go straight to it. sizeOf counts
 * each bitmap's bytes, so the limit is in bytes rather than in number of entries.
 */
package cn.lanlavo.international.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * App-wide memory cache of rendered bitmaps by key, holding up to an eighth of the heap; the least
 * recently used bitmaps are dropped first.
 */
public class BitmapCache {

    private static BitmapCache instance;

    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        // For example, a 256 MB heap gives 32 MB, which holds eight 1000x1000 ARGB_8888 bitmaps of
        // 4,000,000 bytes each. The min keeps the cast within int range.
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        // LruCache.put throws NullPointerException on a null key or value, so such calls are
        // ignored instead.
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
