package descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import bf.l_2;
import bf.m_2;
import bf.p_2;

/**
 * 委托给 UriLoader
 */
public class StringDescriptorLoader extends p_2<ParcelFileDescriptor> implements l_2 {

    /**
     * String models are handled only by the Uri loader passed in here.
     */
    public StringDescriptorLoader(l_2<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    /**
     * The default factory for {@link StringDescriptorLoader}s.
     */
    public static class StringDescriptorFactory implements m_2<String, ParcelFileDescriptor> {

        @Override
        public l_2<String, ParcelFileDescriptor> a(Context context, bf.c_2 multiFactory) {
            // Asks the multi-factory for the Uri to ParcelFileDescriptor loader, so String loading
            // follows whatever Uri loader is registered.
            return new StringDescriptorLoader(multiFactory.a(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }
}
