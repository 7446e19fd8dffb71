/*
 * Loads Android resource ids as InputStreams. The factory fetches the loader registered for Uri to
 * InputStream. Glide's ResourceLoader superclass uses the Context's resources to turn each integer
 * id into a resource Uri and passes it to that loader. The Context has to be handed through the
 * constructor for this lookup.
 */
package app.glideloader;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;

import android.content.Context;
import android.net.Uri;


import java.io.InputStream;

public class ResourceIdModelLoader extends ResourceLoader<InputStream> {
    /**
     * Factory for creating {@link ResourceIdModelLoader} for {@link InputStream}s.
     */
    public static class ResourceIdLoaderFactory implements ModelLoaderFactory<Integer, InputStream> {
        @Override
        public ModelLoader<Integer, InputStream> build(Context context,
                                                                               GenericLoaderFactory multiFactory) {
            return new ResourceIdModelLoader(context, multiFactory.buildModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public ResourceIdModelLoader(Context context, ModelLoader<Uri, InputStream> uriLoader) {
        super(context, uriLoader);
    }
}
