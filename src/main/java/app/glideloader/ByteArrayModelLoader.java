/*
 * Glide model loader that turns a byte array model into an InputStream fetcher. getResourceFetcher
 * casts the raw model and delegates to buildStream, which wraps the bytes together with dataPrefix
 * in Glide's ByteArrayFetcher. Width and height are ignored. The nested factory builds every
 * loader with the no-argument constructor, which delegates to the deprecated one.
 */
package app.glideloader;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import android.content.Context;


import java.io.InputStream;

public class ByteArrayModelLoader implements ModelLoader {

    private final String dataPrefix;

    public ByteArrayModelLoader() {
        this("");
    }

    @Deprecated
    public ByteArrayModelLoader(String dataPrefix) {
        this.dataPrefix = dataPrefix;
    }

    @Override

    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        // A model that is not a byte[] fails here with ClassCastException.
        return buildStream((byte[]) model, width, height);
    }

    public DataFetcher<InputStream> buildStream(byte[] model, int width, int height) {
        return new com.bumptech.glide.load.data.ByteArrayFetcher(model, dataPrefix);
    }

    /**
     * Factory for creating {@link ByteArrayModelLoader}s
     * for {@link InputStream}s.
     */
    public static class ByteArrayLoaderFactory implements ModelLoaderFactory<byte[], InputStream> {
        @Override
        public ModelLoader<byte[], InputStream> build(Context context,
                                                              GenericLoaderFactory multiFactory) {
            return new ByteArrayModelLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
