/*
 * Turns a bitmap into printer binary data, writes it to a cache file and returns that file's path.
 * An optional threshold step from BitmapBatchProcessor runs first, using the dpi and color type
 * from AppConfig. The result is then converted by getPrinterBinData and written under the bytes
 * cache directory. The file is named after the printer model code, so each save for the same model
 * replaces the previous file.
 */
package app.print3;

import android.content.Context;
import android.graphics.Bitmap;

import app.AppConfig;
import app.config3.AppConstants;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.utils.LogUtils;

import imaging.BitmapBatchProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图文件保存工具类
 * 负责将位图转换为二进制数据并保存到文件
 */
public class BitmapFileSaver {

    /**
     * 应用过滤
     */
    private static Bitmap applyFilter(Bitmap bitmap, boolean applyFilter) {
            // Filtering runs only when it is requested and AppConfig.colortype is not -1; a null
            // result from threshold falls back to the unfiltered bitmap.
            if (applyFilter && AppConfig.colortype != -1) {
                // 获取过滤后的bitmap
                Bitmap filteredBitmap = BitmapBatchProcessor
                        .threshold(bitmap, AppConfig.dpi, AppConfig.colortype);

                if (filteredBitmap != null) {
                    return filteredBitmap;
                }
            }

        return bitmap;
    }

    /**
     * 保存字节数组到文件
     */
    private static String saveBytesToFile(Context context, String fileName, byte[] data) throws IOException {
        File imageBytesCache = new File(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.fileBytesCacheSubdir);
        // mkdir creates only the last directory, so rootDir must already exist. An empty string
        // tells the caller nothing was saved.
        if (!imageBytesCache.exists() && !imageBytesCache.mkdir()) {
            LogUtils.e("FILE_BYTES_CACHE is not exist");
            return "";
        }

        // The path returned points into the cache subdirectory; write errors reach the caller as
        // an IOException.
        File file = new File(imageBytesCache, fileName);
        FileOutputStream outputStream = new FileOutputStream(file);
        outputStream.write(data);
        outputStream.close();
        return file.getPath();
    }

    /**
     * 将位图转换为二进制数据并保存到缓存文件
     *
     * @param printerModelCode 用作缓存文件名
     * @param printBitmap 要打印的位图
     * @param isBlackWhite 是否黑白打印
     * @param width 打印宽度
     * @return 保存的文件路径，缓存目录不可用时为空字符串
     */
    public static String saveBitmapToFile(String printerModelCode, Bitmap printBitmap,
                                 boolean isBlackWhite, int width) throws IOException{
            // isBlackWhite decides whether the threshold filter runs before conversion.
            Bitmap formattedBitmap = applyFilter(printBitmap, isBlackWhite);
            // The null argument and the width go straight to the converter, and the returned bytes
            // are written unchanged.
            byte[] sendData = BitmapBatchProcessor.getPrinterBinData(formattedBitmap,null,width);
            
            Context context = BaseApplication.getInstance();
            
            // 保存二进制数据到文件
            String filePath = saveBytesToFile(context, printerModelCode, sendData);
            return filePath;
    }
}
