package app.glideloader;

import android.content.Context;

import bf.k_2;
import bf.l_2;
import bf.m_2;

import java.io.InputStream;

/**
 * Streams a model, swapped for any value the cache holds for it.
 */
public class GlideUrlModelLoader implements l_2 {

    private final k_2<bf.d_2, bf.d_2> cache;

    public GlideUrlModelLoader(k_2<bf.d_2, bf.d_2> cache) {
        this.cache = cache;
    }

    @Override
    public ye.c_2 a(Object model, int width, int height) {
        return buildStream((bf.d_2) model, width, height);
    }

    public ye.c_2<InputStream> buildStream(bf.d_2 model, int width, int height) {
        bf.d_2 url = model;
        // With a null cache the model is used exactly as given.
        if (cache != null) {
            bf.d_2 alternate = cache.a(url, 0, 0);
            if (alternate == null) {
                // On a miss the model is passed to the cache as both key and value.
                cache.b(model, 0, 0, model);
            } else {
                url = alternate;
            }
        }
        return new ye.f_2(url);
    }

    /**
     * Factory for {@link GlideUrlModelLoader}s that share one model cache.
     */
    public static class GlideUrlLoaderFactory implements m_2<bf.d_2, InputStream> {
        /**
         * Created once per factory, so all loaders built by this factory share it.
         */
        private final k_2<bf.d_2, bf.d_2> cache = new k_2<>(500);
        @Override
        public l_2<bf.d_2, InputStream> a(Context context, bf.c_2 multiFactory) {
            return new GlideUrlModelLoader(cache);
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }
}
