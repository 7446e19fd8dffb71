package descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import bf.l_2;
import bf.m_2;
import bf.n_2;

/**
 * 委托给 UriLoader
 */
public class ResourceDescriptorLoader extends n_2<ParcelFileDescriptor> implements l_2 {

    /**
     * Resource ids are handled by the given Uri loader, with the context passed to the superclass.
     */
    public ResourceDescriptorLoader(Context context, l_2<Uri, ParcelFileDescriptor> uriLoader) {
        super(context, uriLoader);
    }

    /**
     * The default factory for {@link ResourceDescriptorLoader}s.
     */
    public static class ResourceDescriptorFactory implements m_2<Integer, ParcelFileDescriptor> {

        @Override
        public l_2<Integer, ParcelFileDescriptor> a(Context context, bf.c_2 multiFactory) {
            // Takes the Uri to ParcelFileDescriptor loader from the multi-factory and passes the
            // context along.
            return new ResourceDescriptorLoader(context, multiFactory.a(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }
}
