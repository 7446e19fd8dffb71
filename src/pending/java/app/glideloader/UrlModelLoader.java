package app.glideloader;

import android.content.Context;

import bf.l_2;
import bf.m_2;
import bf.r_2;

import java.io.InputStream;
import java.net.URL;

public class UrlModelLoader extends r_2<InputStream> {
    /**
     * Factory for {@link UrlModelLoader}s.
     */
    public static class UrlLoaderFactory implements m_2<URL, InputStream> {

        @Override
        public l_2<URL, InputStream> a(Context context, bf.c_2 multiFactory) {
            // URLs go through the loader multiFactory returns for bf.d_2, the type
            // GlideUrlModelLoader serves.
            return new UrlModelLoader(multiFactory.a(bf.d_2.class, InputStream.class));
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }

    public UrlModelLoader(l_2<bf.d_2, InputStream> glideUrlLoader) {
        super(glideUrlLoader);
    }
}
