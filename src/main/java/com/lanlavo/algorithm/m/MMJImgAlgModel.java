/*
 * Wraps a source Bitmap with its width and height and declares the numeric codes for errors,
 * filters, image formats and scan modes. initModelByBitmap is the way in: it checks the bitmap,
 * optionally copies or converts it, and records its size. getOriginBitmap hands the bitmap back,
 * swapping in a generated 300 by 40 "error" picture once the stored one is null or recycled.
 */
package com.lanlavo.algorithm.m;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;

import java.io.Serializable;

public class MMJImgAlgModel
        implements Serializable
{
    private Bitmap originBitmap;
    public int height;
    public int sourceType = 0;
    public int width;
    /**
     * Starts at -1, the MMJ_KNOWN value in MMJ_ERROR_CODE, while 0 is MMJ_SUCCESS.
     */
    public int resultCode = -1;

    public Bitmap getOriginBitmap()
    {
        if ((this.originBitmap == null) || (this.originBitmap.isRecycled())) {
            this.originBitmap = getTextBitmap("error", Gravity.CENTER);
        }
        return this.originBitmap;
    }

    private Bitmap getTextBitmap(String text, int gravity)
    {
        text = "   " + text;
        Bitmap bitmap = Bitmap.createBitmap(300, 40, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        TextPaint paint = new TextPaint();
        paint.setColor(0xFF000000);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(16.0F);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        canvas.drawColor(Color.WHITE);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        float textWidth = paint.measureText(text);
        // Centres text vertically with baseline = 20 - (top + bottom) / 2, so with font metrics
        // top -17 and bottom 4 the baseline is 26.5, truncated to 26, in the 40-pixel-high bitmap.
        int baseline = (int)(bitmap.getHeight() / 2.0F - top / 2.0F - bottom / 2.0F);
        // With CENTER alignment x marks the text's midpoint, so x = 150 centres it, while x =
        // textWidth / 2 puts its left edge at 0.
        canvas.drawText(text, gravity == Gravity.CENTER ? bitmap.getWidth() / 2.0F : textWidth / 2.0F, baseline, paint);
        return bitmap;
    }

    public static synchronized MMJImgAlgModel initModelByBitmap(Bitmap bitmap)
    {
        return initModelByBitmap(bitmap, false);
    }

    /**
     * Returns null for a null or recycled bitmap. With isCopy a mutable copy in the same config is
     * stored; otherwise RGB_565 and ARGB_8888 bitmaps are kept as the caller's own object, and
     * other configs are copied to RGB_565.
     */
    public static synchronized MMJImgAlgModel initModelByBitmap(Bitmap b, boolean isCopy)
    {
        if (b != null)
        {
            if (!b.isRecycled())
            {
                if (isCopy)
                {
                    Log.d("LanlavoJNI", "copy origin");
                    b = b.copy(b.getConfig(), true);
                }
                else if ((b.getConfig() != Bitmap.Config.RGB_565) && (b.getConfig() != Bitmap.Config.ARGB_8888))
                {
                    Log.d("LanlavoJNI", "copy RGB_565");
                    b = b.copy(Bitmap.Config.RGB_565, true);
                }
                MMJImgAlgModel model = new MMJImgAlgModel();
                model.originBitmap = b;
                model.width = b.getWidth();
                model.height = b.getHeight();
                model.sourceType = 0;
                return model;
            }
            else return null;
        }
        else return null;
    }

    private interface MMJ_SOURCE_TYPE
    {
        int TYPE_BITMAP = 0;
        int TYPE_BYTE = 1;
    }

    public static abstract interface MMJ_ERROR_CODE
    {
        int MMJ_ERROR = 1;
        int MMJ_KNOWN = -1;
        int MMJ_MEMORY_APPLY = 2;
        int MMJ_PARAMETER = 3;
        int MMJ_SUCCESS = 0;
    }

    public static abstract interface MMJ_GRAY_FILTER
    {
        int MMJ_ACUTANCE = 5;
        int MMJ_ARRANGEMENT = 7;
        int MMJ_BLACKWHITE = 0;
        int MMJ_FINEGRAIN = 4;
        int MMJ_GRANULE = 6;
        int MMJ_HARDIMAGE = 1;
        int MMJ_MEDIUMGRAY = 2;
        int MMJ_QUIETLYELEGANT = 3;
    }

    public static abstract interface MMJ_SPECIAL_EFFECTS_FILTER
    {
        int MMJ_KATONG = 31;
        int MMJ_LINEDRAFT = 32;
        int MMJ_WHITEBACKGROUND = 30;
    }

    public static abstract interface MMJ_TEXT_FILTER
    {
        int MMJ_REVERSEDTEXTFILTER = 51;
        int MMJ_TEXTFILTER = 50;
    }

    private static abstract interface MMJ_IMAGE_TYPE
    {
        int ARGB8888 = 4;
        int Alpha8 = 1;
        int RGB565 = 2;
    }

    public static abstract interface SCAN_TYPE
    {
        int MMJ_BLACKWHITEMODE = 2;
        int MMJ_BRIGHTENUP = 0;
        int MMJ_ENHANCESHARPEN = 1;
        int MMJ_GRAYMODEL = 3;
        int MMJ_SAVEINK = 4;
    }
}
