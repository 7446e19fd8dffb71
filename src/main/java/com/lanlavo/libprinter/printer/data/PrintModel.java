/*
 * Holds one print job's image as a Bitmap and as bytes, with a copy count, an image type and a
 * feed-line flag. getBitmapBytes chooses the bytes returned. With imageType 0 it converts the
 * bitmap to grayscale data through ImageDataConverter and caches the result in bitmapBytes. With
 * any other type it returns whatever setBitmapBytes stored.
 */
package com.lanlavo.libprinter.printer.data;

import android.graphics.Bitmap;

import app.printer2.ImageDataConverter;

import util.AppLog;

public class PrintModel extends DataModel {
    private Bitmap bitmap;

    private byte[] bitmapBytes;

    private int copies;

    private int imageType;

    /**
     * Starts as true, so a feed line is requested unless setNeedFeedLine(false) is called.
     */
    private boolean isNeedFeedLine = true;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getBitmapBytes() {
        // imageType 0 is also the default, so each call reconverts the bitmap and overwrites any
        // bytes given to setBitmapBytes. The bitmap must be set first, since its width and height
        // are read for the log.
        if (imageType == 0) {
            bitmapBytes = ImageDataConverter.toGrayscaleData(bitmap);
            AppLog.log("灰阶图像宽：" + bitmap.getWidth() + "，灰阶图像高：" + bitmap.getHeight() + "，灰阶数据量：" + bitmapBytes.length);
        }
        return bitmapBytes;
    }

    public int getCopies() {
        return copies;
    }

    public int getImageType() {
        return imageType;
    }

    public boolean isNeedFeedLine() {
        return isNeedFeedLine;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmapBytes(byte[] bitmapBytes) {
        this.bitmapBytes = bitmapBytes;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setNeedFeedLine(boolean needFeedLine) {
        isNeedFeedLine = needFeedLine;
    }
}
