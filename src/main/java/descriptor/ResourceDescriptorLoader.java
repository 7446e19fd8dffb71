/*
 * Glide model loader that turns an Android resource id into a ParcelFileDescriptor. ResourceLoader
 * uses the context to build a resource Uri from the id and passes it to the
 * Uri-to-ParcelFileDescriptor loader, so resource ids share the Uri path with the file and string
 * loaders.
 */
package descriptor;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.bumptech.glide.load.model.UriLoader;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;


/**
 * 委托给 UriLoader
 */
public class ResourceDescriptorLoader extends ResourceLoader<ParcelFileDescriptor> {

    public ResourceDescriptorLoader(Context context, ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(context, uriLoader);
    }

    /**
     * The default factory for {@link ResourceDescriptorLoader}s.
     */
    public static class ResourceDescriptorFactory implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {

        @Override
        public ModelLoader<Integer, ParcelFileDescriptor> build(Context context, GenericLoaderFactory multiFactory) {
            // A fresh Uri loader is requested from the GenericLoaderFactory for each loader built,
            // and the context goes to ResourceLoader for resolving the id.
            return new ResourceDescriptorLoader(context, multiFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
