package app.glideloader;

import android.content.Context;
import android.net.Uri;

import bf.l_2;
import bf.m_2;
import bf.p_2;

import java.io.InputStream;

/**
 * Loads strings as InputStreams by way of a Uri loader.
 */
public class StringModelLoader extends p_2<InputStream> implements l_2 {
    /**
     * Factory for creating {@link StringModelLoader} for {@link InputStream}s.
     */
    public static class StringLoaderFactory implements m_2<String, InputStream> {
        @Override
        public l_2<String, InputStream> a(Context context, bf.c_2 factories) {
            // Hands the loader factories returns for Uri and InputStream to the superclass.
            return new StringModelLoader(factories.a(Uri.class, InputStream.class));
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }

    public StringModelLoader(l_2<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }
}
