/*
 * Loads java.net.URL models as InputStreams. Glide's UrlLoader superclass wraps each URL in a
 * GlideUrl and passes it to the supplied loader. As a result, URL requests go through whatever
 * loader is registered for GlideUrl to InputStream, including any url cache that loader keeps.
 */
package app.glideloader;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.UrlLoader;

import android.content.Context;


import java.io.InputStream;
import java.net.URL;

public class UrlModelLoader extends UrlLoader<InputStream> {
    /**
     * Factory for {@link UrlModelLoader}s.
     */
    public static class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {

        @Override
        public ModelLoader<URL, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // URLs go through the loader multiFactory returns for GlideUrl, the type
            // GlideUrlModelLoader serves.
            return new UrlModelLoader(multiFactory.buildModelLoader(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public UrlModelLoader(ModelLoader<GlideUrl, InputStream> glideUrlLoader) {
        super(glideUrlLoader);
    }
}
