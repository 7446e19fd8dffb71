/*
 * Holds one print record: an image path, paper name, print time text, a history JSON string and a
 * millisecond timestamp. saveBitmap fills the image path, timestamp and time text in one call; the
 * paper name and history JSON are set separately.
 */
package cn.lanlavo.international.modules.labeleditor.m;

import android.graphics.Bitmap;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.utils.FileUtils;

import java.util.UUID;

import app.util.TimeFormat;

public class LabelPrintDBModel extends BaseEntity {
    private String imagePath;
    private String paperName;
    private String printTime;
    private String historyJson;
    private long timeStamp;

    /**
     * Prefix for saved image names; a random UUID is appended so each saved print gets its own
     * file name.
     */
    public static final String FILE_PREFIX = "label_print";

    public String getHistoryJson() {
        return historyJson;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPaperName() {
        return paperName;
    }

    public String getPrintTime() {
        return printTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void saveBitmap(Bitmap bitmap) {
        // Timestamp and printTime come from two separate clock reads, so they can differ slightly;
        // the text takes the yyyy-MM-dd HH:mm:ss form.
        setTimeStamp(System.currentTimeMillis());
        imagePath = FileUtils.saveTempJpeg(bitmap, FILE_PREFIX + UUID.randomUUID().toString(), false);
        setPrintTime(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"));
    }

    public void setHistoryJson(String historyJson) {
        this.historyJson = historyJson;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public void setPrintTime(String printTime) {
        this.printTime = printTime;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
