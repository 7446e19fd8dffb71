/*
 * Helpers for files under the app's storage root: each locator builds the root directory and one
 * subfolder (temp_image, images, fonts, print, .app or a named one) with single-level mkdir, then
 * returns a File or path, giving null or an empty string when a folder can't be made. Bitmap
 * savers write full-quality JPEG or PNG into those folders or a given file, and the gallery path
 * inserts a JPEG through MediaStore, first asking for storage permission on older Android when it
 * is missing. Around these sit recursive copy, delete and size walks, size formatting, the
 * downloaded-font ID list and image-name checks.
 */
package cn.lanlavo.international.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.modules.permission.listener.PermissionCallback;
import cn.lanlavo.international.modules.permission.m.RequestPermissionModel;

import cache.CacheManager;
import androidx.core.content.ContextCompat;
import app.config3.AppConstants;
import app.permission.PermissionChecker;
import toast.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.List;
import java.util.Objects;

import org.litepal.crud.DataSupport;

import static java.math.RoundingMode.HALF_UP;

public class FileUtils {
    private static final String TAG = "FileUtils";


    //将Bitmap保持成image格式的图片
    public static boolean saveJpeg(Bitmap bm, String fileName, boolean recycleBitmap) {
        // Writes into the images folder, not temp_image, and reports only success or failure.
        return saveImageToImagesDir(bm, fileName, recycleBitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Returns the written file's path, or an empty string when the bitmap is null or recycled, a
     * folder can't be made or writing fails.
     */
    public static String saveTempImage(Bitmap bm, String fileName, boolean recycleBitmap, Bitmap.CompressFormat format) {
        if (bm == null || bm.isRecycled()) return "";
        File appDir = new File(AppConstants.StoragePaths.rootDir);
        //如果SD卡中不存在该文件则创建该文件
        // Pages are saved in parallel: a directory another thread made since exists() is no failure.
        if (!appDir.exists() && !appDir.mkdir() && !appDir.exists()) {
            Log.e(TAG, "APP_CACHE_ROOT_DIR is not exist");
            return "";
        }

        // A leading slash in the child name still resolves inside appDir, giving
        // appDir/temp_image.
        File imageDir = new File(appDir,"/temp_image");
        if (!imageDir.exists() && !imageDir.mkdir() && !imageDir.exists()) {
            Log.e(TAG, "IMAGE_FILE is not exist");
            return "";
        }

        //创建子文件fileName
        File file = new File(imageDir, fileName);
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates any existing file of the same name, so a repeat save
            // overwrites it.
            fos = new FileOutputStream(file);
            bm.compress(format, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (fos != null) fos.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return "";
        }

        // Recycling waits for a successful write, so on failure the caller still holds a usable
        // bitmap.
        if (recycleBitmap) {
            bm.recycle();
        }

        return file.getPath();
    }

    public static String saveTempJpeg(Bitmap bm, String fileName, boolean recycleBitmap) {
        return saveTempImage(bm, fileName, recycleBitmap, Bitmap.CompressFormat.JPEG);
    }


    /**
     * 保存文件到图库
     *
     * @param bmp      要保存的 bitmap
     * @param filePath 图片文件名
     * @return 保存是否成功
     */
    static boolean saveImageToMediaStore(Context context, String filePath, Bitmap bmp) {
        //保存图片
        return insertImageToMediaStore(context, filePath, bmp);
    }


    /**
     * 复制整个文件夹内容
     *
     * @param oldPath String 原文件路径
     * @param newPath String 目标文件路径
     */
    public static void copyFolder(String oldPath, String newPath) {
        // Copies one level at a time and recurses into subfolders; any exception stops the rest of
        // the copy and is only printed, so callers get no failure signal.
        try {
            //如果文件夹不存在 则建立新文件夹
            (new File(newPath)).mkdirs();
            File oldDir = new File(oldPath);
            if (oldDir.exists() && oldDir.canRead()) {
                String[] file = oldDir.list();
                File temp = null;
                for (int i = 0; i < file.length; i++) {
                    // Avoids a doubled separator when oldPath already ends with one.
                    if (oldPath.endsWith(File.separator)) {
                        temp = new File(oldPath + file[i]);
                    } else {
                        temp = new File(oldPath + File.separator + file[i]);
                    }

                    if (temp.isFile()) {
                        FileInputStream input = new FileInputStream(temp);
                        FileOutputStream output = new FileOutputStream(newPath + "/" + (temp.getName()).toString());
                        // Copies in 5 KB chunks; read returns -1 at end of file.
                        byte[] b = new byte[1024 * 5];
                        int len;
                        while ((len = input.read(b)) != -1) {
                            output.write(b, 0, len);
                        }
                        output.flush();
                        output.close();
                        input.close();
                    }
                    if (temp.isDirectory()) {//如果是子文件夹
                        // Recurses with both paths extended by the subfolder name, so the tree
                        // shape is kept in the target.
                        copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Copy Folder Error");
            e.printStackTrace();
        }

    }


    /**
     * Deletes depth first: every child is removed with self set, then the given path only when
     * self is true. With self false on dir holding a.txt and sub/b.txt, a.txt, b.txt and sub go
     * and dir stays, emptied.
     */
    public static void deleteRecursively(File fileOrDirectory, boolean self) {
        try {
            if (fileOrDirectory.isDirectory()) {
                File[] childFiles = fileOrDirectory.listFiles();
                if (childFiles != null)
                    for (File child : childFiles) {
                        deleteRecursively(child, true);
                    }
            }
            if (self) {
                //只会删空的Directory，不空就什么也不干
                if (!fileOrDirectory.isDirectory() || Objects.requireNonNull(fileOrDirectory.listFiles()).length == 0) {
                    fileOrDirectory.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * pdiv 配置文件路径
     *
     * @return the pdiv config path
     */
    public static String getPdivConfigPath() {
        // Resolves .pdiv4.txt inside the .app folder without creating the file; an empty string
        // means the folders couldn't be made.
        File dir = null;
        dir = FileUtils.getAppFile(".pdiv4.txt");
        if (dir == null) return "";
        return dir.getPath();
    }


    /**
     * 查询已下载的字体
     *
     * @return 已下载字体的ID列表
     */
    public static List<Integer> getDownloadedFontIds() {
        // Builds the list in three passes: font files matched to stored FontModel rows by name,
        // remaining files looked up through CacheManager, then IDs named in the cached order moved
        // to the front.
        List<String> cachedFontFileNames = getFontFileNames();
        if (cachedFontFileNames == null) {
            // A fonts folder that can't be made yields an empty list, never null.
            return new ArrayList<>();
        }
        List<FontModel> modelList = DataSupport.findAll(FontModel.class);
        List<Integer> downloadAllFontIDList = new ArrayList<>();
        if (modelList != null) {
			LogUtils.e("======getDownloadAllFontIDList======" + cachedFontFileNames.toString());
            for (FontModel model : modelList) {
				LogUtils.e("======getDownloadAllFontIDList======" + model.getFontName() + "==id==" + model.getFontId());
                if (cachedFontFileNames.contains(model.getFontName())) {
                    downloadAllFontIDList.add(model.getFontId());
                    // Removing the matched name means each file yields at most one ID, from the
                    // first row with that name, and leaves only unmatched files for the
                    // CacheManager pass.
                    cachedFontFileNames.remove(model.getFontName());
                }
            }
			LogUtils.e("======getDownloadAllFontIDList===1===" + downloadAllFontIDList.toString());
        }
        if (!cachedFontFileNames.isEmpty()) {
            for (String s : cachedFontFileNames) {
                int fontID = CacheManager.getFontId(s);
                // Non-positive IDs returned for a file are dropped.
                if (fontID > 0) {
                    downloadAllFontIDList.add(fontID);
                }
            }
        }
        if (!downloadAllFontIDList.isEmpty()) {
            List<String> maxFontId = CacheManager.getFontIdOrder();
            if (!maxFontId.isEmpty()) {
                for (String aMaxFontId : maxFontId) {
                    // Each order entry must parse as an integer, else Integer.valueOf throws out
                    // of this method. tmpIndex is an Integer, so remove picks remove(Object), not
                    // removal by index.
                    Integer tmpIndex = Integer.valueOf(aMaxFontId);
                    if (downloadAllFontIDList.contains(tmpIndex)) {
                        downloadAllFontIDList.remove(tmpIndex);
                        // Each match moves to the front, so later order entries end up first: IDs
                        // [3, 5, 7] with order ["5", "7"] become [5, 3, 7], then [7, 5, 3].
                        downloadAllFontIDList.add(0, tmpIndex);
                    }
                }
            }
        }
		LogUtils.e("======getDownloadAllFontIDList===2===" + downloadAllFontIDList.toString());
        return downloadAllFontIDList;
    }

    /**
     * Returns the names in the fonts folder, or null when the root or fonts folder can't be made.
     */
    public static List<String> getFontFileNames() {
        File appDir = new File(AppConstants.StoragePaths.rootDir);
        //如果SD卡中不存在该文件则创建该文件
        if (!appDir.exists() && !appDir.mkdir()) {
            return null;
        }

        File imageDir = new File(appDir, "fonts");
        if (!imageDir.exists() && !imageDir.mkdir()) {
            return null;
        }
        // Wrapped in an ArrayList because Arrays.asList is fixed-size and getDownloadedFontIds
        // removes names from the result.
        return new ArrayList<>(Arrays.asList(imageDir.list()));
    }

    /**
     * Sums file lengths through all subfolders. An exception inside one call, such as the null
     * listFiles gives for a plain file, is caught there, so that call's partial sum is returned
     * and a plain file passed in gives 0.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String formatFileSize(double fileS) {
        String fileSizeString;
        // Below 1024 the raw double is printed, so 512 gives "512.0B".
        if (fileS < 1024) {
            fileSizeString = fileS + "B";
        } else {
            double s1 = fileS / 1024.00;
            // Each step divides by 1024 again; the first quotient under 1 is scaled back by 1024
            // and shown in the previous unit, rounded half up to two places. 1536 gives 1.5, then
            // 0.0015 < 1, so "1.50K"; 5242880 gives 5120, then 5, then 0.0049 < 1, so "5.00M".
            // Double.toString keeps the short decimal form before rounding.
            fileSizeString = s1 < 1
                    ? "0K"
                    : ((s1 = s1 / 1024.00) < 1
                    ? new BigDecimal(Double.toString(s1 * 1024.00)).setScale(2, HALF_UP).toPlainString() + "K"
                    : ((s1 = s1 / 1024.00) < 1
                    ? new BigDecimal(Double.toString(s1 * 1024.00)).setScale(2, HALF_UP).toPlainString() + "M"
                    : ((s1 = s1 / 1024.00) < 1
                    ? new BigDecimal(Double.toString(s1 * 1024.00)).setScale(2, HALF_UP).toPlainString() + "G"
                    : new BigDecimal(s1).setScale(2, HALF_UP).toPlainString() + "T")));
        }
        return fileSizeString;
    }

    /**
     * mkdir creates only the last path element, so here and in the locators below the root's
     * parent must already exist; null means a folder couldn't be made.
     */
    public static File getCacheSubDir(String subDirName) {
        File appDir = new File(AppConstants.StoragePaths.rootDir);
        if (!appDir.exists() && !appDir.mkdir()) {
            return null;
        }

        File dir = new File(appDir, subDirName);
        if (!dir.exists() && !dir.mkdir()) {
            return null;
        }

        return dir;
    }

    /**
     * Only the folders are created; the returned font file may not exist yet.
     */
    public static File getFontFile(String fontName) {
        File appDir = new File(AppConstants.StoragePaths.rootDir);
        if (!appDir.exists() && !appDir.mkdir()) {
            return null;
        }

        File dir = new File(appDir, "fonts");
        if (!dir.exists() && !dir.mkdir()) {
            return null;
        }

        return new File(dir, fontName);
    }

    public static File getImageFile(String imageName) {
        File appDir = new File(AppConstants.StoragePaths.rootDir);
        if (!appDir.exists() && !appDir.mkdir()) {
            return null;
        }

        File dir = new File(appDir, "images");
        if (!dir.exists() && !dir.mkdir()) {
            return null;
        }

        return new File(dir, imageName);
    }

    public static File getPrintFile(String fileName) {
        File appDir = new File(AppConstants.StoragePaths.rootDir);
        //如果SD卡中不存在该文件则创建该文件
        if (!appDir.exists() && !appDir.mkdir()) {
            Log.e(TAG, "APP_CACHE_ROOT_DIR is not exist");
            return null;
        }

        // The slashes around print still resolve to a child folder named print.
        File dir = new File(appDir, "/print/");
        if (!dir.exists() && !dir.mkdir()) {
            Log.e(TAG, "IMAGE_FILE is not exist");
            return null;
        }

        return new File(dir, fileName);
    }

    public static File getAppFile(String fileName) {
        File appDir = new File(AppConstants.StoragePaths.rootDir);
        if (!appDir.exists() && !appDir.mkdir()) {
            return null;
        }

        // Dot-prefixed folder name; getPdivConfigPath keeps its config file here.
        File dir = new File(appDir, ".app");
        if (!dir.exists() && !dir.mkdir()) {
            return null;
        }

        return new File(dir, fileName);
    }

    /**
     * Same folder saveTempImage writes into, returned as a path or an empty string when it can't
     * be made.
     */
    public static String getTempImageDir() {
        File appDir = new File(AppConstants.StoragePaths.rootDir);
        //如果SD卡中不存在该文件则创建该文件
        if (!appDir.exists() && !appDir.mkdir()) {
            Log.e(TAG, "APP_CACHE_ROOT_DIR is not exist");
            return "";
        }

        File imageDir = new File(appDir, "/temp_image");
        if (!imageDir.exists() && !imageDir.mkdir()) {
            Log.e(TAG, "IMAGE_FILE is not exist");
            return "";
        }
        return imageDir.getPath();
    }


    public static boolean hasEnoughSpace(long fileSize) {
        long remaining = new File(AppConstants.StoragePaths.rootDir).getUsableSpace();
        return (remaining - fileSize + 1024.0f * 1024 > 0.0f);
    }

    /**
     * 根据文件绝对路径创建文件夹
     *
     * @param filePath 文件绝对路径
     */
    private static void makeDirectory(String filePath) {
        // mkdirs also creates missing parents; a failure is only logged, and createFile goes on
        // regardless.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception err) {
            Log.e("f", "makeDirectory --> Exception: " + err.toString());
        }
    }

    /**
     * 创建文件
     *
     * @param path     文件路径
     * @param fileName 文件名
     * @return the file
     */
    public static File createFile(String path, String fileName) {
        // An existing file is returned as is, not truncated; null comes back only when
        // createNewFile reports it could not create the file.
        makeDirectory(path);
        File file = null;
        try {
            // Appends a separator so path and fileName don't run together.
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
            file = new File(path + fileName);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * 请求存储权限加保存图片到媒体库
     *
     * @param activity     context activity
     * @param saveFileName 要保存的文件的名字
     * @param bmp          要保存的 bitmap
     */
    private static void requestPermissionAndSave(final Activity activity, final String saveFileName, final Bitmap bmp) {
        // The save runs later in the callback once permission is granted; a refusal only shows a
        // toast.
        PermissionChecker.requestPermissions(activity, new PermissionCallback() {
            @Override
            public void onGetPermissionSuccess() {
                saveImageToMediaStore(activity, saveFileName, bmp);
            }

            @Override
            public void onGetPermissionFailed() {
                ToastUtils.showMessage(BaseApplication.getInstance(), activity.getString(R.string.bmp_save_failed));
            }
        }, new RequestPermissionModel(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    //把图片保存在指定目录的下
    public static String saveBitmapToFile(Bitmap bitmap, File file, CompressFormat format) {
        // A null file yields null, which lets saveBitmapToPath pass on a createFile failure;
        // otherwise the absolute path, or null when writing fails. The bitmap is never recycled
        // here.
        if (file == null) {
            return null;
        }

        FileOutputStream fos = null;
        String path;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(format, 100, fos);
            fos.flush();
            fos.close();
            path = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        }

        return path;
    }

    public static String saveBitmapToPath(Bitmap bitmap, String path, String saveFileName, CompressFormat format) {
        return saveBitmapToFile(bitmap, createFile(path, saveFileName), format);
    }

    public static void saveBitmapAsPng(Bitmap srcBitmap, File file) {
        // An existing file is deleted first; write errors are only printed and no result is
        // returned.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            srcBitmap.compress(CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    public static String saveBitmapAsJpeg(Bitmap srcBitmap, File file) {
        return saveBitmapToFile(srcBitmap, file, CompressFormat.JPEG);
    }

    /**
     * 保存图片，自动检查是否已经获取了存储权限
     *
     * @param context      context activity
     * @param saveFileName 要保存的文件的名字
     * @param bmp          要保存的 bitmap
     * @return 是否触发了保存图片的操作
     */
    public static boolean saveImageWithPermission(final Context context, String saveFileName, Bitmap bmp) {
        // From Android 10 a MediaStore insert needs no storage permission, so only older versions
        // check it. When granted, the insert result is returned; otherwise an Activity gets an
        // asynchronous request and true, meaning the save was started, not finished, and any other
        // Context gets false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return insertImageToMediaStore(context, saveFileName, bmp);
        } else {
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;
                requestPermissionAndSave(activity, saveFileName, bmp);
                return true;
            }
            return false;
        }
    }

    public static boolean savePng(Bitmap bm, String fileName, boolean recycleBitmap) {
        return saveImageToImagesDir(bm, fileName, recycleBitmap, Bitmap.CompressFormat.PNG);
    }

    public static boolean saveImageToImagesDir(Bitmap bm, String fileName, boolean recycleBitmap, Bitmap.CompressFormat format) {
        // Same flow as saveTempImage but in the images folder, returning a boolean instead of a
        // path.
        if (bm == null || bm.isRecycled()) return false;
        File appDir = new File(AppConstants.StoragePaths.rootDir);
        //如果SD卡中不存在该文件则创建该文件
        if (!appDir.exists() && !appDir.mkdir()) {
            Log.e(TAG, "APP_CACHE_ROOT_DIR is not exist");
            return false;
        }

        File imageDir = new File(appDir, "/images/");
        if (!imageDir.exists() && !imageDir.mkdir()) {
            Log.e(TAG, "IMAGE_FILE is not exist");
            return false;
        }

        //创建子文件fileName
        File file = new File(imageDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bm.compress(format, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (fos != null) fos.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return false;
        }

        if (recycleBitmap) {
            bm.recycle();
        }

        return true;
    }

    private static boolean insertImageToMediaStore(Context context, String fileName, Bitmap bmp) {
        // 创建一个包含有关新图像的元数据内容值映射
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // The MIME type and encoding are always JPEG, whatever extension fileName carries.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Android Q(10) 起使用分区存储，按相对路径写入 DCIM
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        } else {
            // Before Android 10 the row names an absolute path under the public DCIM folder.
            values.put(MediaStore.MediaColumns.DATA, Environment.getExternalStorageDirectory().getPath()
                    + File.separator + Environment.DIRECTORY_DCIM + File.separator + fileName);
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri;
        try {
            // Without the needed permission the insert throws SecurityException, reported as
            // false.
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
        // A null Uri or stream means nothing was written, so the result is false.
        if (uri != null) {
            OutputStream os;
            try {
                os = contentResolver.openOutputStream(uri);
                if (os != null) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.close();
                } else {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Lower-case suffixes; isImageName lower-cases the name before comparing.
     */
    private static final List<String> IMAGE_SUFFIXES = Arrays.asList("jpg", "jpeg", "png", "bmp", "webp", "gif");

    /**
     * Whether the name ends in an image suffix (the album counts these files).
     */
    public static boolean isImageName(String name) {
        // Takes the text after the last dot: "a.b.PNG" gives "png" and matches, while null, a name
        // without a dot or one ending in a dot gives false. Locale.ROOT keeps lower-casing the
        // same under every device locale.
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot >= 0 && IMAGE_SUFFIXES.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * Whether the app decodes this image for printing: every image suffix but gif.
     */
    public static boolean isSupportedImage(String path) {
        // isImageName runs first and returns false for null, so toLowerCase is never called on
        // null; "scan.GIF" is an image name but not supported.
        return isImageName(path) && !path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
