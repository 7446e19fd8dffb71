/*
 * Carries an image as a raw byte array with width, height and channel count, and turns it into a
 * Bitmap. getPixelBitmap reads pData as 4 bytes per pixel into ARGB_8888, while getPixelBitmap2
 * goes through rgb2Bitmap, which expands packed 3-byte RGB triples into int colours with
 * convertByteToColor and convertByteToInt. Width, height and pData must be set before either path,
 * since both size the Bitmap from the stored dimensions.
 */
package com.lanlavo.algorithm.m;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ImgStructModel implements Serializable
{
    private byte[] pData;
    private int iWidth;
    private int iHeight;
    private int iChannels;


    /**
     * RGB图像数据转换成bitmap显示，8bit
     * @param data rgb数据
     * @param width 图像width
     * @param height 图像height
     * @return 生成的bitmap，数据为空时返回null
     */
    public static Bitmap rgb2Bitmap(byte[] data, int width, int height){

        //将bytes数据转成int数组
        int[] colors = convertByteToColor(data);
        // A null colour array only comes from empty data; the RGB_565 bitmap built next uses width
        // as stride and needs at least width*height colours, i.e. width*height*3 data bytes.
        if(colors == null) return null;

        //创建bitmap
        Bitmap bmp = Bitmap.createBitmap(colors, 0, width, width, height, Bitmap.Config.RGB_565);

        return bmp;
    }

    /**
     * Packs each three bytes into one opaque colour 0xFFRRGGBB; returns null for an empty array
     * and throws on null. When the length is not a multiple of three, one extra slot is set to
     * opaque black and the leftover bytes are dropped: 7 bytes give 3 colours, two from bytes 0 to
     * 5 and black last.
     */
    public static int[] convertByteToColor(byte[] data)
    {
        int size = data.length;
        if (size == 0)
        {
            return null;
        }
        boolean flag = false;
        if (size % 3 != 0)
        {
            flag = true;
        }
        int[] ret = null;
        if (flag)
        {
            ret = new int[size / 3 + 1];
        }
        else
        {
            ret = new int[size / 3];
        }
        int i;
        int red;
        int green;
        int blue;
        int color;
        if (!flag)
        {
            for (i = 0; i < ret.length; i++)
            {
                red = convertByteToInt(data[i * 3]);
                green = convertByteToInt(data[i * 3 + 1]);
                blue = convertByteToInt(data[i * 3 + 2]);

                // 组合成ARGB颜色值
                color = 0xFF000000 | (red << 16) | (green << 8) | blue;
                ret[i] = color;
            }
        }
        else
        {
            for (i = 0; i < ret.length - 1; i++)
            {
                red = convertByteToInt(data[i * 3]);
                green = convertByteToInt(data[i * 3 + 1]);
                blue = convertByteToInt(data[i * 3 + 2]);

                // 组合成ARGB颜色值
                color = 0xFF000000 | (red << 16) | (green << 8) | blue;
                ret[i] = color;
            }
            ret[ret.length - 1] = 0xFF000000;
        }

        return ret;
    }

    /**
     * Yields the unsigned value 0 to 255 of a signed byte from its two nibbles: byte -1 (0xFF)
     * gives 15*16+15 = 255, and 0x7F gives 127.
     */
    public static int convertByteToInt(byte data) {
        int heightBit = (data >> 4) & 0x0F;
        int lowBit = 0x0F & data;
        return heightBit * 16 + lowBit;
    }

    public static void convertToPixelByte(ImgStructModel model) {
        ByteBuffer buffer = ByteBuffer.wrap(model.getpData());
        Bitmap bitmap = Bitmap.createBitmap(model.getiWidth(), model.getiHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        model.setpData(buffer.array());
        ((Buffer) buffer).clear();
    }

    /**
     * Returns null only when pData is null; otherwise pData must hold at least width*height*4
     * bytes, e.g. 576 by 100 needs 230400.
     */
    public static Bitmap getPixelBitmap(ImgStructModel model) {
        if (model.getpData() == null) return null;
        ByteBuffer buffer = ByteBuffer.wrap(model.getpData());
        Bitmap bitmap = Bitmap.createBitmap(model.getiWidth(), model.getiHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        ((Buffer) buffer).clear();
        return bitmap;
    }

    public static Bitmap getPixelBitmap2(ImgStructModel model) {
        return rgb2Bitmap(model.pData, model.iWidth, model.iHeight);
    }

    public byte[] getpData() {
        return pData;
    }

    public void setpData(byte[] pData) {
        this.pData = pData;
    }

    public int getiWidth() {
        return iWidth;
    }

    public void setiWidth(int iWidth) {
        this.iWidth = iWidth;
    }

    public int getiHeight() {
        return iHeight;
    }

    public void setiHeight(int iHeight) {
        this.iHeight = iHeight;
    }

    public int getiChannels() {
        return iChannels;
    }

    public void setiChannels(int iChannels) {
        this.iChannels = iChannels;
    }

    @Override
    public String toString() {
        return "ImgStructModel{" +
                "pData=" + (pData == null ? 0 : pData.length) +
                ", iWidth=" + iWidth +
                ", iHeight=" + iHeight +
                ", iChannels=" + iChannels +
                '}';
    }
}
