/*
 * Fetches GlideUrl models over HTTP, first routing each url through an optional ModelCache so that
 * equal urls reuse one stored GlideUrl object. The nested factory owns a single 500-entry cache
 * and passes it to every loader it builds, so all of those loaders share it.
 */
package app.glideloader;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import android.content.Context;


import java.io.InputStream;

public class GlideUrlModelLoader implements ModelLoader {

    private final ModelCache<GlideUrl, GlideUrl> cache;

    public GlideUrlModelLoader(ModelCache<GlideUrl, GlideUrl> cache) {
        this.cache = cache;
    }

    @Override
    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        return buildStream((GlideUrl) model, width, height);
    }

    public DataFetcher<InputStream> buildStream(GlideUrl model, int width, int height) {
        GlideUrl url = model;
        // With a null cache, each request builds a fetcher for the given url directly.
        if (cache != null) {
            // Width and height are fixed at 0, so entries are keyed by url alone. Example: equal
            // urls A then B; A misses and is stored mapped to itself, then B hits and its fetcher
            // uses A.
            GlideUrl alternate = cache.get(url, 0, 0);
            if (alternate == null) {
                cache.put(model, 0, 0, model);
            } else {
                url = alternate;
            }
        }
        return new HttpUrlFetcher(url);
    }

    /**
     * Factory for {@link GlideUrlModelLoader}s that share one model cache.
     */
    public static class GlideUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500);
        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new GlideUrlModelLoader(cache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
