/*
 * Glide model loader that serves a local File as a ParcelFileDescriptor. FileLoader turns the File
 * into a file Uri and hands it to the Uri-to-ParcelFileDescriptor loader given to the constructor.
 * The nested factory asks the GenericLoaderFactory for that Uri loader each time it builds a
 * loader.
 */
package descriptor;

import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;


import java.io.File;

/**
 * 委托了UriLoader，实现从本地文件获取文件描述符
 */
public class FileDescriptorLoader extends FileLoader<ParcelFileDescriptor> {

    public FileDescriptorLoader(ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    /**
     * The default factory for {@link FileDescriptorLoader}s.
     */
    public static class FileDescriptorFactory implements ModelLoaderFactory<File, ParcelFileDescriptor> {

        @Override
        public ModelLoader<File, ParcelFileDescriptor> build(Context context, GenericLoaderFactory multiFactory) {
            return new FileDescriptorLoader(multiFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
        }

        /**
         * There is nothing to release, since the factory keeps no state.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
