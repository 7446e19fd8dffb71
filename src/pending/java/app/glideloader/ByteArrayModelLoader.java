package app.glideloader;

import android.content.Context;

import bf.l_2;
import bf.m_2;

import java.io.InputStream;

public class ByteArrayModelLoader implements l_2 {

    /**
     * Passed with the bytes to each stream; the factory always uses the empty default.
     */
    private final String dataPrefix;

    public ByteArrayModelLoader() {
        this("");
    }

    @Deprecated
    public ByteArrayModelLoader(String dataPrefix) {
        this.dataPrefix = dataPrefix;
    }

    @Override

    public ye.c_2 a(Object model, int width, int height) {
        // The model must be a byte array; any other type throws ClassCastException.
        return buildStream((byte[]) model, width, height);
    }

    public ye.c_2<InputStream> buildStream(byte[] model, int width, int height) {
        return new ye.b_2(model, dataPrefix);
    }

    /**
     * Factory for creating {@link ByteArrayModelLoader}s
     * for {@link InputStream}s.
     */
    public static class ByteArrayLoaderFactory implements m_2<byte[], InputStream> {
        @Override
        public l_2<byte[], InputStream> a(Context context,
                                                              bf.c_2 multiFactory) {
            return new ByteArrayModelLoader();
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }
}
