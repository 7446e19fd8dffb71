package app.glideloader;

import android.content.Context;
import android.net.Uri;

import bf.l_2;
import bf.m_2;
import bf.q_2;

import java.io.InputStream;

import ye.h_2;
import ye.i_2;

/**
 * Opens asset paths and other Uris locally, with a bf.d_2 loader passed to the superclass.
 */
public class AssetUriLoader extends q_2<InputStream> implements l_2 {
    /**
     * Factory for creating {@link AssetUriLoader}s that load {@link InputStream}s
     * from {@link android.net.Uri}s.
     */
    public static class UriLoaderFactory implements m_2<Uri, InputStream> {
        @Override
        public l_2<Uri, InputStream> a(Context context,
                                                               bf.c_2 multiFactory) {
            // Uses the loader registered for bf.d_2, the model type GlideUrlModelLoader serves.
            return new AssetUriLoader(context, multiFactory.a(bf.d_2.class, InputStream.class));
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }

    public AssetUriLoader(Context context, l_2<bf.d_2, InputStream> urlLoader) {
        super(context, urlLoader);
    }

    @Override
    protected ye.c_2<InputStream> b(Context context, String path) {
        // Uses the application's AssetManager, whatever context is passed in.
        return new h_2(context.getApplicationContext().getAssets(), path);
    }

    @Override
    protected ye.c_2<InputStream> c(Context context, Uri uri) {
        // Opens the Uri with the context as given.
        return new i_2(context, uri);
    }
}
