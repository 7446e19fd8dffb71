/*
 * Static helpers with no shared state: readBytes loads a whole file into memory, deleteFile
 * removes one if present, and getPathFromUri resolves a Uri to a file path through its scheme or
 * the media store.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * File helpers of the print pipeline: whole-file reads (print pages, firmware images) and removal
 * of temporary print files.
 */
public class FileUtil {

    /**
     * The file's bytes.
     */
    public static byte[] readBytes(String path) throws IOException {
        File file = new File(path);
        // The buffer is sized from the file length up front; a missing file gives length 0, but
        // opening the stream then throws FileNotFoundException.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            // read may return fewer bytes than asked for, so the loop keeps reading until the
            // buffer is full.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                // If the file shrank after sizing, end of stream stops the loop early and the rest
                // of the buffer stays zero.
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Returns false for a missing file or a failed delete, as it does for null.
        return file.exists() && file.delete();
    }

    /**
     * The file path behind a file:// Uri or a media-store Uri; null when the store holds no path for it.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources skips a null cursor and closes a real one on every return path.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The DATA column may itself hold null, which is returned as it is.
                return cursor.getString(0);
            }
        }
        return null;
    }
}
