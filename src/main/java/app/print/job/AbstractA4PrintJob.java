/*
 * Turns added bitmaps into JPEG cache files and then hands the whole set to the print queue. Each
 * addBitmap call runs the image through prepareBitmap, saves it and records the path in
 * savedFiles. start then sets density, applies the continuous-paper setting from the host's config
 * and enqueues the list, so images must be added before start. checkDevice allows the job only
 * when the isF1SeriesPrinter check passes and the device is online.
 */
package app.print.job;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import app.print.PrintRecordHelper;
import app.print.view.A4PrintConfigView;
import app.printer3.PrinterSelector;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.print.a4.m.A4PrintConfigModel;
import cn.lanlavo.international.utils.FileUtils;
import client.PrinterApi;
import print2.PrintQueueManager;
import print.bitmap.PrintBitmapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractA4PrintJob extends AbstractPrintJob {
    /**
     * 用于打印
     */
    private List<String> savedFiles;

    public AbstractA4PrintJob(A4PrintConfigView host) {
        super(host);
        savedFiles = new ArrayList<>();
    }

    private void printSavedFiles(int loopTimes) {
        PrintQueueManager.getInstance().enqueue(savedFiles, loopTimes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start(Context context) {
        PrinterApi.setDensity(2);
        final A4PrintConfigModel printConfig = getPrintConfig();
        //配置连续出纸模式
        final boolean continuousSetting = printConfig.isContinuousMode();
        if (continuousSetting) {
            PrinterApi.updateSettings(true, 20);
        } else {
            PrinterApi.updateSettings(true, 0);
        }
        // The configured print count becomes the loop count for the whole saved list.
        printSavedFiles(printConfig.getPrintCount());
        //通知打印记录
        PrintRecordHelper.recordPrint(null, true);
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public boolean checkDevice(DeviceHistoryItem deviceHistoryItem) {
        //检测设备
        if (!PrinterSelector.isF1SeriesPrinter() || !deviceHistoryItem.isOnline()) {
            showMessage(R.string.a4_device_state_available);
            return false;
        }
        return true;
    }

    public boolean addBitmap(Bitmap bitmap) {
        // The cache path index is the number of files already saved, so the first image gets index
        // 0 and the second gets 1.
        String filePath = PrintBitmapHelper.newCacheFilePath(savedFiles.size());
        try {
            Bitmap printBitmap = prepareBitmap(bitmap);
            File file = new File(filePath);
            String path = FileUtils.saveBitmapAsJpeg(printBitmap, file);
            // Only a non-empty path is recorded, and any other result drops the image without
            // notice.
            if (!TextUtils.isEmpty(path)) {
                savedFiles.add(path);
            }
        } catch (Exception e) {
            // Failures while preparing or saving are logged and swallowed, so the caller learns of
            // them only through the return value.
            Log.d("TAG-TAG", "保存失败:" + e.toString());
        }
        // Reports whether any file has been saved so far, not only this one. After one success, a
        // failing second call still returns true.
        return !savedFiles.isEmpty();
    }

    @Override
    public boolean isBusy() {
        return false;
    }

}
