package util;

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
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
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
        return file.exists() && file.delete();
    }
}
