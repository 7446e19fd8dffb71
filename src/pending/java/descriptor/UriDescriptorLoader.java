package descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import bf.l_2;
import bf.m_2;
import bf.q_2;

import ye.e_2;

public class UriDescriptorLoader extends q_2<ParcelFileDescriptor> implements l_2 {

    public UriDescriptorLoader(Context context, l_2<bf.d_2, ParcelFileDescriptor> modelLoader) {
        super(context, modelLoader);
    }

    @Override
    protected ye.c_2<ParcelFileDescriptor> b(Context context, String model) {
        // Asset paths open through the application context's AssetManager, not through the
        // caller's context.
        return new ye.d_2(context.getApplicationContext().getAssets(), model);
    }

    @Override
    protected ye.c_2<ParcelFileDescriptor> c(Context context, Uri uri) {
        // For this path, the Uri and the given context go straight to e_2.
        return new e_2(context, uri);
    }

    /**
     * The default factory for {@link UriDescriptorLoader}s.
     */
    public static class UriDescriptorFactory implements m_2<Uri, ParcelFileDescriptor> {

        @Override
        public l_2<Uri, ParcelFileDescriptor> a(Context context, bf.c_2 multiFactory) {
            // The wrapped loader comes from the multi-factory for bf.d_2 models.
            return new UriDescriptorLoader(context, multiFactory.a(bf.d_2.class, ParcelFileDescriptor.class));
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }
}
