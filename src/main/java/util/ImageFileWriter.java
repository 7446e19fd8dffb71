/*
 * A single static write that builds the batch directory under the cache, writes the bytes in one
 * call and returns the absolute path.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores the encoded data of one page of a print batch in the app's cache
 * (cache/print/&lt;batch&gt;/&lt;name&gt;) and returns its path.
 */
public class ImageFileWriter {

    public static String write(Context context, String batchId, String name, byte[] data) throws IOException {
        File dir = new File(new File(context.getCacheDir(), "print"), batchId);
        // mkdirs creates the print and batch folders together; if they cannot be created the
        // failure is an IOException here rather than a later write error.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        // An existing file with the same name is truncated and overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Example: batch 7 and name p1 give the absolute form of cache/print/7/p1.
        return file.getAbsolutePath();
    }
}
