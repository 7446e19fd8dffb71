package app.glideloader;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.UriLoader;

import android.content.Context;
import android.net.Uri;


import java.io.InputStream;


/**
 * Opens asset paths and other Uris locally, with a GlideUrl loader passed to the superclass.
 */
public class AssetUriLoader extends UriLoader<InputStream> {
    /**
     * Factory for creating {@link AssetUriLoader}s that load {@link InputStream}s
     * from {@link android.net.Uri}s.
     */
    public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public ModelLoader<Uri, InputStream> build(Context context,
                                                               GenericLoaderFactory multiFactory) {
            // Uses the loader registered for GlideUrl, the model type GlideUrlModelLoader serves.
            return new AssetUriLoader(context, multiFactory.buildModelLoader(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public AssetUriLoader(Context context, ModelLoader<GlideUrl, InputStream> urlLoader) {
        super(context, urlLoader);
    }

    @Override
    protected DataFetcher<InputStream> getAssetPathFetcher(Context context, String path) {
        // Uses the application's AssetManager, whatever context is passed in.
        return new StreamAssetPathFetcher(context.getApplicationContext().getAssets(), path);
    }

    @Override
    protected DataFetcher<InputStream> getLocalUriFetcher(Context context, Uri uri) {
        // Opens the Uri with the context as given.
        return new StreamLocalUriFetcher(context, uri);
    }
}
