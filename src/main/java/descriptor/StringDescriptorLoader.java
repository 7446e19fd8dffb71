/*
 * Glide model loader for string models. StringLoader parses each string into a Uri and hands that
 * Uri to the Uri-to-ParcelFileDescriptor loader.
 */
package descriptor;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.StringLoader;
import com.bumptech.glide.load.model.UriLoader;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;


/**
 * 委托给 UriLoader
 */
public class StringDescriptorLoader extends StringLoader<ParcelFileDescriptor> {

    public StringDescriptorLoader(ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    /**
     * The default factory for {@link StringDescriptorLoader}s.
     */
    public static class StringDescriptorFactory implements ModelLoaderFactory<String, ParcelFileDescriptor> {

        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(Context context, GenericLoaderFactory multiFactory) {
            // The Uri loader comes from the GenericLoaderFactory, so strings end up on the same
            // Uri path as files and resource ids.
            return new StringDescriptorLoader(multiFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
