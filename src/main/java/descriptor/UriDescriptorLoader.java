/*
 * Glide UriLoader that yields ParcelFileDescriptors. UriLoader inspects each Uri and calls
 * getAssetPathFetcher for app-asset Uris and getLocalUriFetcher for other local schemes. It sends
 * any remaining Uri to the wrapped GlideUrl loader. Both overrides return fetchers that open file
 * descriptors rather than streams. Its factory can serve the Uri loader that the File, resource
 * and String descriptor factories request.
 */
package descriptor;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.UriLoader;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;



public class UriDescriptorLoader extends UriLoader<ParcelFileDescriptor> {

    public UriDescriptorLoader(Context context, ModelLoader<GlideUrl, ParcelFileDescriptor> modelLoader) {
        super(context, modelLoader);
    }

    @Override
    protected DataFetcher<ParcelFileDescriptor> getAssetPathFetcher(Context context, String model) {
        // Assets are opened through the application context's AssetManager, with model as the path
        // inside the assets folder.
        return new FileDescriptorAssetPathFetcher(context.getApplicationContext().getAssets(), model);
    }

    @Override
    protected DataFetcher<ParcelFileDescriptor> getLocalUriFetcher(Context context, Uri uri) {
        // For this path, the Uri and the given context go straight to FileDescriptorLocalUriFetcher.
        return new FileDescriptorLocalUriFetcher(context, uri);
    }

    /**
     * The default factory for {@link UriDescriptorLoader}s.
     */
    public static class UriDescriptorFactory implements ModelLoaderFactory<Uri, ParcelFileDescriptor> {

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(Context context, GenericLoaderFactory multiFactory) {
            // The wrapped loader comes from the multi-factory for GlideUrl models.
            return new UriDescriptorLoader(context, multiFactory.buildModelLoader(GlideUrl.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
