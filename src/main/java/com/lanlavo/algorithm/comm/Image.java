/*
 * Holds an image as width, height, a type code and raw pixel bytes; newInstance fills it from a
 * live Bitmap, using type 0 and the bitmap's byte count.
 */
package com.lanlavo.algorithm.comm;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Image
{
    public int width;
    public int height;
    public byte[] imgBytes;
    int type;
    private int byteCount;

    /**
     * Attention:如果Bitmap为null或已被回收，会返回null；否则将Bitmap的像素复制到新的字节数组中
     */
    public static Image newInstance(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        Image image = new Image();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        image.width = width;
        image.height = height;
        image.type = 0;
        image.byteCount = bitmap.getByteCount();
        // Sized to getByteCount so copyPixelsToBuffer fits; array() hands back this buffer's own
        // backing array, which clear() leaves intact.
        final ByteBuffer byteBuffer = ByteBuffer.allocate(image.byteCount);
        bitmap.copyPixelsToBuffer(byteBuffer);
        image.imgBytes = byteBuffer.array();
        ((Buffer) byteBuffer).clear();
        return image;
    }
}
