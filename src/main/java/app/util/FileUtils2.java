/*
 * Collects file-system helpers for an Android app. They cover hex encoding and MD5 of file
 * contents, and recursive deletion. They also build and create paths of the form
 * parentDir/module/fileName, resolve extensions, copy content from a Uri into app storage, expose
 * files as Uris, and read and write UTF-8 text. Failures are reported through return values such
 * as an empty string, null or false instead of exceptions. readFileText and writeFileText are the
 * storage that DeviceInfo2 uses for its persistent device id.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.lib_utils.FileMimeTypeKt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import kotlin.io.FilesKt;

public class FileUtils2 {
    public FileUtils2() {
    }

    /**
     * 字节数组转换成十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        // Null or empty input yields null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF makes negative bytes positive, so -1 becomes "ff". Single-digit
            // values get a leading zero, so 10 becomes "0a".
            int value = bytes[i] & 0xFF;
            String strValue = Integer.toHexString(value);
            if (strValue.length() < 2) {
                sb.append(0);
            }
            sb.append(strValue);
        }
        return sb.toString();
    }
    /**
     * Recursively deleting a File or Dir Contents
     */
    private static boolean deleteNested(File fileOrDirectory) {
        if (fileOrDirectory.isFile()){
            return fileOrDirectory.delete();
        }else if (fileOrDirectory.isDirectory()){
            File[] files = fileOrDirectory.listFiles();
            if (files == null || files.length == 0){
                return fileOrDirectory.delete();
            }

            // Children are deleted first because a directory must be empty before its delete
            // succeeds. Their results are ignored, so any leftover child makes the final delete
            // return false.
            for (int i =0; i< files.length; i++){
                File file = files[i];
                deleteNested(file);
            }
            return fileOrDirectory.delete();
        }else {
            // Reached for a path that is neither a file nor a directory; a missing path returns
            // false.
            return fileOrDirectory.exists();
        }
    }

    /**
     * 删除非空的文件夹或者单个文件
     */
    public static boolean deleteRecursive(File dir) {
        if (dir.isFile()){
            return dir.delete();
        }else if (dir.isDirectory()){
            File[] files = dir.listFiles();
            if (files == null || files.length == 0){
                return dir.delete();
            }

            // Same order as deleteNested: children first, then the now-empty directory.
            for (int i = 0; i < files.length; i++) {
                deleteRecursive(files[i]);
            }
            return dir.delete();
        }else {
            return dir.exists();
        }
    }

    public static boolean deletePath(String path) {
        // Deletes a single file or a whole directory tree at the given path.
        File pdf = new File(path);
        return deleteRecursive(pdf);
    }

    public static boolean deleteFileAt(String parentDir, String module, String fileName) {
        String separator = File.separator;
        // A null file name becomes empty, so the path ends at the module directory and that whole
        // directory is deleted.
        fileName = fileName == null ? "" : fileName;
        File file = new File(parentDir + separator + module + separator + fileName);

        return deleteNested(file);
    }
    /**
     * 获取文件后缀名，优先从文件名称中获取后缀名——因此，请认真对待文件名称
     * @return    返回空字符串，表示获取后缀名失败
     */
    @NonNull
    public static String getFileExtension(@Nullable Context context, @Nullable String path) {
        if (context == null || path == null) {
            return "";
        }

        //优先获取名称后缀 - Obtain the file name suffix name priority and use the Content-Type to set the default.
        if(!TextUtils.isEmpty(FilesKt.getNameWithoutExtension(new File(path)))){
            String extension = FilesKt.getExtension(new File(path));
            if (!TextUtils.isEmpty(extension)) {
                return extension;
            }
        }

        try {
            // Any exception from the MIME lookup is logged and leads to the empty-string result
            // below.
            String mimeType = FileMimeTypeKt.getMimeType(path, context);
            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (!TextUtils.isEmpty(extensionFromMimeType)) {
                return extensionFromMimeType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    public static File createFileAt(String parentDir, String module, String fileName) {
        String separator = File.separator;
        File file = new File(parentDir + separator + module + separator + (TextUtils.isEmpty(fileName) ? "" : fileName));
        // With a file name, only the parent directories are created, not the file itself. Without
        // one, the module directory is created. The mkdirs results are not checked.
        if(!TextUtils.isEmpty(fileName)){
            //This path is a file.
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }else {
            //this path is a dir.
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return file;
    }

    /**
     * 计算文件的MD5值
     */
    public static String getFileMd5(File file){
        //if the file is not dir and exists.
        //you can regard it is a file.
        if(!file.isFile()){
            return null;
        }

        MessageDigest digest;
        FileInputStream in;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1 KB chunks, so the file is never held in memory whole. The hex digest is
            // 32 lowercase characters.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            byte[] digestBytes = digest.digest();
            return bytesToHex(digestBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 根据Uri将文件复制到默认目录，返回文件路径
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        // Despite its name, this copies the content into the default directory and returns the
        // copied file's path.
        return copyUriToFile(context, null, uri);
    }


    /**
     * 根据Uri获取文件名称，copy到指定的存储空间
     * @return 复制后的文件路径
     */
    public static String copyUriToFile(Context context, String destPath, Uri uri) {
        if(uri == null){
            return "";
        }

        Cursor cursor;
        String result = "";
        if ("content".equals(uri.getScheme())) {
            // For content Uris the name comes from the DISPLAY_NAME column of the first row. No
            // projection is passed, so all columns are queried.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if(cursor == null){
                return "";
            }

            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (!cursor.moveToFirst()) {
                cursor.close();
                return "";
            }

            // nameIndex is -1 when the provider has no DISPLAY_NAME column.
            if (cursor.getColumnCount() <= nameIndex || nameIndex < 0) {
                cursor.close();
                return "";
            }

            result = cursor.getString(nameIndex);
            cursor.close();
        } else if("file".equals(uri.getScheme())){
            String path = uri.getPath();
            if(path != null && !TextUtils.isEmpty(path)){
                File file = new File(path);
                result = file.getName();
            }
        }else {
            // Schemes other than content and file are not handled.
            return "";
        }

        if(TextUtils.isEmpty(result)){
            return "";
        }

        // Keeps only the last path segment, so a display name like "a/b.txt" becomes "b.txt" and
        // the copy lands directly in the target directory. "." and ".." are rejected next.
        result = new File(result).getName();
        if(TextUtils.isEmpty(result) || ".".equals(result) || "..".equals(result)){
            return "";
        }

        // Used when destPath is null or empty: filesDir/acme/office.
        String defaultPath =  context.getFilesDir().getAbsolutePath() + File.separator + "acme" + File.separator + "office";
        String defaultParentDir = destPath;
        if(destPath == null || TextUtils.isEmpty(destPath)){
            defaultParentDir = defaultPath;
        }

        File tempDir = new File(defaultParentDir);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        // An existing file with the same name is overwritten.
        File file = new File(defaultParentDir, result);
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                FileOutputStream outputStream = new FileOutputStream(file);
                // available() only sizes the buffer: 4096 bytes available gives a 4 KB buffer,
                // while 0 or anything above 1 MB gives 1 MB.
                int bufferSize = Math.min(inputStream.available(), 1024 * 1024);
                byte[] buffers = new byte[bufferSize > 0 ? bufferSize : 1024 * 1024];//缓存大小，每次读取1M，最大不超过1M
                int read;
                while ((read = inputStream.read(buffers)) != -1) {
                    outputStream.write(buffers, 0, read);
                }

                Log.e("File Size", "Size " + file.length());
                inputStream.close();
                outputStream.close();

            } else {
                return "";
            }
            Log.e("File Path", "Path " + file.getPath());
            Log.e("File Size", "Size " + file.length());
        } catch (Exception e) {
            // Exceptions such as FileNotFoundException from openInputStream, or write errors, are
            // logged and yield an empty string.
            Log.e("Exception", e.getMessage());
            return "";
        }
        // An empty string is returned if the stream was null or the copy failed.
        return file.getPath();
    }

    /**
     * 根据文件名称获取文件的后缀名称
     */
    public static String getExtensionWithDot(String fileName){
        if(TextUtils.isEmpty(fileName)){
            return "";
        }

        // Takes the text from the last dot: "a.tar.gz" gives ".gz" and "name." gives ".". A
        // leading-dot name like ".hidden" gives an empty string.
        int i = fileName.lastIndexOf(".");
        if(i>0){
            return fileName.substring(i);
        }else {
            return "";
        }
    }

    private static File ensureParentDir(String pathname){
        if(TextUtils.isEmpty(pathname)){
            return null;
        }

        // A path ending in "/" has an empty last segment and is treated as a directory to create.
        // Any other path is treated as a file whose parent directories are created.
        int i = pathname.lastIndexOf("/");
        String fileName = pathname.substring(i+1);//截取获取文件名称
        File file = new File(pathname);
        if (!TextUtils.isEmpty(fileName)) {
            //This pathname is a file.
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        } else {
            //This pathname is a dir
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return file;
    }

    public static File ensureDirFile(String parentDir, String module, String fileName) {
        String separator = File.separator;
        File file = new File(parentDir + separator + module + separator + (TextUtils.isEmpty(fileName) ? "" : fileName));

        // getPath drops the trailing separator, so an empty fileName leaves module as the last
        // segment and only parentDir is created. A non-empty fileName gets its parent directories
        // created.
        return ensureParentDir(file.getPath());
    }


    public static Uri getFileUri(Context context, String authority, File file){
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    /**
     * 从文件中读取文本字符串
     * @param path  文件路径
     * @param pkgName   包名称
     */
    public static String readFileText(String path, Context context, String pkgName) {
        StringBuilder stringBuilder = new StringBuilder();
        File file = new File(path);

        try {
            InputStream is = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
            BufferedReader bfr = new BufferedReader(isr);
            String lineTxt;

            // Line breaks are dropped: a file with the lines "ab" and "cd" reads as "abcd".
            while ((lineTxt = bfr.readLine()) != null) {
                stringBuilder.append(lineTxt);
            }

            is.close();
            isr.close();
            bfr.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     * 将字符串写入到文本文件中
     * @param pkgName   包名称
     */
    public static String writeFileText(String path, String txt, Context context, String pkgName) {
        // Null or empty text writes nothing and returns an empty string, so an existing file keeps
        // its content.
        if (TextUtils.isEmpty(txt)) {
            return "";
        }
        File file = new File(path);
        try {
            // Truncates any existing file. The parent directory must already exist, or the open
            // fails.
            FileOutputStream os = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(os, StandardCharsets.UTF_8);
            osw.write(txt);
            osw.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return file.getPath();
    }


}
