package app.glideloader;

import android.content.Context;
import android.net.Uri;

import bf.l_2;
import bf.m_2;

import java.io.File;
import java.io.InputStream;

/**
 * Loads files as InputStreams by way of a Uri loader.
 */
public class FileModelLoader extends bf.b_2<InputStream> implements l_2 {
    /**
     * Factory for creating {@link FileModelLoader}s for {@link InputStream}s.
     */
    public static class FileLoaderFactory implements m_2<File, InputStream> {
        @Override
        public l_2<File, InputStream> a(Context context, bf.c_2 multiFactory) {
            // Hands the loader multiFactory returns for Uri and InputStream to the superclass.
            return new FileModelLoader(multiFactory.a(Uri.class, InputStream.class));
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }

    public FileModelLoader(l_2<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }
}
