package descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import bf.l_2;
import bf.m_2;

import java.io.File;

/**
 * 委托了UriLoader，实现从本地文件获取文件描述符
 */
public class FileDescriptorLoader extends bf.b_2<ParcelFileDescriptor> implements l_2 {

    /**
     * File models are handled only by the Uri loader passed in here.
     */
    public FileDescriptorLoader(l_2<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    /**
     * The default factory for {@link FileDescriptorLoader}s.
     */
    public static class FileDescriptorFactory implements m_2<File, ParcelFileDescriptor> {

        @Override
        public l_2<File, ParcelFileDescriptor> a(Context context, bf.c_2 multiFactory) {
            // Asks the multi-factory for the Uri to ParcelFileDescriptor loader, so File loading
            // follows whatever Uri loader is registered.
            return new FileDescriptorLoader(multiFactory.a(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }
}
