/*
 * Packs a bitmap into 1 bit per pixel, row by row, with the leftmost pixel in the most significant
 * bit and each row padded to whole bytes. A bit is set when the pixel is not opaque white and its
 * RGB average is below 128, so alpha is otherwise ignored. Any exception yields null. The static
 * fields hold the row size and height of the last call and are shared by every caller.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 把Bitmap封装byte[]
 */
public class MonoBitmapPacker
{
    private static int imageHeight;
    private static int bytesPerRow;
    public static byte[] toMonoBytes(Bitmap bmp) {
        byte[] buf = null;
        try {
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            // Width is rounded up to a multiple of 8, then divided by 8: width 10 gives 16, so 2
            // bytes per row.
            bytesPerRow = bmpWidth % 8 == 0 ? bmpWidth : ((bmpWidth / 8) + 1) * 8;
            bytesPerRow /= 8;

            imageHeight = bmpHeight;

            buf = new byte[bytesPerRow * imageHeight];
            for (int i = 0; i < buf.length; i++) {
                buf[i] = 0;
            }

            int fillStart = 0;
            for (int h = 0; h < bmpHeight; h++) {
                int pos = 0;
                int[] pixels = new int[bmpWidth];
                bmp.getPixels(pixels, 0, bmpWidth, 0, h, bmpWidth, 1);
                for (int w = 0; w < pixels.length; w++) {
                    int color = pixels[w];
                    pos++;
                    if (pos > 8) {
                        pos = 1;
                        fillStart++;
                    }

                    if (color != Color.WHITE) { //RGB
                        int grayValue = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
                        int grayScene = 128;
                        if (grayValue < grayScene)
                        {
                            // pos runs from 1 to 8 within a byte, so pos 1 sets 0x80 and pos 8
                            // sets 0x01.
                            buf[fillStart] = (byte) (buf[fillStart] | (0x01 << (8 - pos)));
                        }
                    }
                }
                // Jumps to the start of the next row, so the padding bits in the last byte of each
                // row stay 0.
                fillStart = bytesPerRow * (h + 1);
            }
        }
        catch (Exception e) {
            buf = null;
            e.printStackTrace();
        }
        return buf;
    }
}
