/*
 * Loads File models as InputStreams by reusing the Uri pipeline. The factory asks multiFactory for
 * whatever loader is registered for Uri to InputStream. Glide's FileLoader superclass then
 * converts each File to a Uri and hands it to that loader, and no state is held beyond that
 * delegate.
 */
package app.glideloader;

import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import android.content.Context;
import android.net.Uri;


import java.io.File;
import java.io.InputStream;

public class FileModelLoader extends FileLoader<InputStream> {
    /**
     * Factory for creating {@link FileModelLoader}s for {@link InputStream}s.
     */
    public static class FileLoaderFactory implements ModelLoaderFactory<File, InputStream> {
        @Override
        public ModelLoader<File, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new FileModelLoader(multiFactory.buildModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public FileModelLoader(ModelLoader<Uri, InputStream> uriLoader) {
        super(uriLoader);
    }
}
