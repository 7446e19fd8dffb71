package app.glideloader;

import android.content.Context;
import android.net.Uri;

import bf.l_2;
import bf.m_2;
import bf.n_2;

import java.io.InputStream;

/**
 * Loads resource ids as InputStreams by way of a Uri loader.
 */
public class ResourceIdModelLoader extends n_2<InputStream> implements l_2 {
    /**
     * Factory for creating {@link ResourceIdModelLoader} for {@link InputStream}s.
     */
    public static class ResourceIdLoaderFactory implements m_2<Integer, InputStream> {
        @Override
        public l_2<Integer, InputStream> a(Context context,
                                                                               bf.c_2 multiFactory) {
            // Needs the context as well as the Uri loader; both go to the superclass.
            return new ResourceIdModelLoader(context, multiFactory.a(Uri.class, InputStream.class));
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }

    public ResourceIdModelLoader(Context context, l_2<Uri, InputStream> uriLoader) {
        super(context, uriLoader);
    }
}
