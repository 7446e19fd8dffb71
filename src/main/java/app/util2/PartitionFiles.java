/*
 * Writes byte data into a per-type hidden directory under the app's internal files directory, and
 * reads or MD5-hashes whole files. A save runs saveToPartition, then createImageFile, then
 * getPartitionDir, and the shared static partitionSuffix carries the document type between them.
 * That is why saveToPartition assigns it before anything else. Both path helpers report failure
 * with an empty path or null rather than throwing. The read helpers differ: readFileBytes sizes
 * its array from the file length and throws, while readAllBytes grows a buffer until end of file
 * and returns null on any error.
 */
package app.util2;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import crypto.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class PartitionFiles {
    private static final String TAG            = "c";
    /**
     * Only saveToPartition assigns this, always before getPartitionDir appends it to the directory
     * path.
     */
    private static       String partitionSuffix;

    private static File createImageFile(Context context, String picType) {
        // For example, picType "overwriteTemplate.png" gives the hidden name
        // ".IMG_overwriteTemplate.png" inside the partition directory.
        File dirFilePhoto = new File(getPartitionDir(context), "/" + "." + "IMG" + "_" + picType);

        // An existing file is reused unchanged, and saveToPartition then overwrites its contents.
        if (!dirFilePhoto.exists()) {
            try {
                // A false result or an IOException yields null, which saveToPartition turns into
                // an empty path.
                if (!dirFilePhoto.createNewFile()) {
                    Log.e(TAG, "[FILE_PARTITION_IMG]" + dirFilePhoto.getPath() + " is not exist");
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return dirFilePhoto;
    }

    private static String getPartitionDir(Context context) {
        // When external storage is not mounted, an empty path is returned and the files directory
        // is never touched.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }

        // For example, docType "model" resolves to <filesDir>/.DemoKit/.Partition_model.
        File dirFilePartition = new File(context.getFilesDir(), "/" + ".DemoKit" + partitionSuffix);

        if (!dirFilePartition.exists()) {
            // mkdirs creates both directory levels at once; if it fails, the error is logged and
            // an empty path is returned.
            if (dirFilePartition.mkdirs()) {
                return dirFilePartition.getPath();
            } else {
                Log.e(TAG, "[DIR_PARTITION]: " + dirFilePartition.getPath() + " is not exist");
                return "";
            }
        }

        return dirFilePartition.getPath();
    }

    /**
     * 分区存储, 返回文件的绝对路径
     *
     * @param context
     * @param docType         目录存放的类型, 例如模板文件放在: ".Partition_model"
     * @param filename        文件名, 例如待打印的图片文件: overwriteTemplate.png
     * @param originImageData 图片的Bytes数据
     * @return 文件路径, 数据为空或无法创建文件时返回空字符串
     * @throws IOException
     */
    public static String saveToPartition(Context context, String docType, String filename, byte[] originImageData) throws IOException {
        // This has to be set before createImageFile runs, because getPartitionDir reads it; it is
        // also set when the data check below returns early.
        partitionSuffix = "/.Partition_" + docType;

        // Null or zero-length data returns "" without creating any directory or file.
        if (null == originImageData || originImageData.length <= 0) {
            return "";
        }

        File imageFile = createImageFile(context, filename);

        if (null == imageFile) {
            return "";
        }

        // A failing open or write propagates as IOException to the caller instead of producing an
        // empty path.
        FileOutputStream fos = new FileOutputStream(imageFile);
        fos.write(originImageData);
        fos.flush();
        fos.close();

        return imageFile.getPath();
    }

    /**
     * 获取文件的MD5码
     */
    public static String md5(File file) {
        // A missing path or a directory returns null.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Only len bytes are fed to the digest, so a short final chunk adds no stale buffer
            // bytes.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Md5Util.toHexString(digest.digest());
    }

    public static byte[] readFileBytes(String fileName) throws IOException {
        File             file   = new File(fileName);
        // File.length() returns 0 for a missing file; the FileInputStream constructor then throws
        // FileNotFoundException.
        long             length = file.length();
        FileInputStream  in     = null;
        byte[]           output = null;

        // Check to ensure that the file is not larger than Integer.MAX_VALUE.
        if (length > Integer.MAX_VALUE) {
            // An oversized file reports on standard output and returns null rather than throwing.
            System.out.println("file too big...");
            return null;
        }
        in = new FileInputStream(file);
        // The array size is fixed from the length taken above, so bytes appended to the file after
        // that point are not read.
        output = new byte[(int) length];

        int offset = 0;
        int numRead = 0;
        // A single read may return fewer bytes than requested, so the loop continues until the
        // array is full or read returns -1 at end of file.
        while (offset < output.length && (numRead = in.read(output, offset, output.length - offset)) >= 0) {
            offset += numRead;
        }
        // Ensure that all the bytes have been read in
        if (offset < output.length) {
            // A file that shrank after its length was taken reaches this point.
            throw new IOException("Could not completely read file " + file.getName());
        }
        in.close();
        return output;
    }

    /**
     * 读取一个文件全部的字节
     */
    public static byte[] readAllBytes(File file) {
        // Unlike readFileBytes, this method needs no size up front, and it returns null instead of
        // throwing.
        try {
            FileInputStream fileInputStream = new FileInputStream(file);

            byte[]                buf    = new byte[1024];
            ByteArrayOutputStream bufOut = new ByteArrayOutputStream();

            int readLen = 0;
            while ((readLen = fileInputStream.read(buf)) != -1) {
                bufOut.write(buf, 0, readLen);
            }

            byte[] re = bufOut.toByteArray();
            bufOut.close();
            fileInputStream.close();

            return re;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
