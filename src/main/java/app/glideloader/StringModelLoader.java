/*
 * Loads string models as InputStreams through the Uri loader that the factory obtains from
 * multiFactory. Glide's StringLoader superclass parses each string into a Uri, treating strings
 * without a scheme as file paths, and returns that delegate's fetcher.
 */
package app.glideloader;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.StringLoader;

import android.content.Context;
import android.net.Uri;


import java.io.InputStream;

public class StringModelLoader extends StringLoader<InputStream> {
    /**
     * Factory for creating {@link StringModelLoader} for {@link InputStream}s.
     */
    public static class StringLoaderFactory implements ModelLoaderFactory<String, InputStream> {
        @Override
        public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new StringModelLoader(factories.buildModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public StringModelLoader(ModelLoader<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }
}
