/*
 * Converts, scales, recompresses and rotates Android bitmaps, and caches the largest OpenGL ES
 * texture size. The conversion helpers either encode to PNG or copy raw pixel bytes. The scale
 * helpers derive the height from the target width so the aspect ratio is kept. Rotation comes in
 * two forms: rotateBitmap lets createBitmap size the output, while rotateBitmapCorrected draws
 * onto a new canvas with width and height swapped. rotateBitmapByExif feeds getExifRotation into
 * rotateBitmap, so a file's stored orientation can be applied to its decoded bitmap.
 */
package app.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.opengl.GLES10;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class BitmapUtils {
    /**
     * Filled once by the static block; getMaxTextureSize only reads it.
     */
    private static int maxTextureSize;

    static {
        int[] params = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, params, 0);
        // params starts at 0, so if the query writes nothing the floor still yields 4096.
        maxTextureSize = Math.max(params[0], 4096); //至少取4096
    }

    /**
     * Returns null for a null bitmap. PNG is lossless, so the quality value 100 has no effect on
     * the output.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        byte[] data = null;

        if (null != bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // toByteArray still returns the written bytes after close on a ByteArrayOutputStream.
            data = baos.toByteArray();
        }
        return data;
    }

    /**
     * The buffer is sized by getByteCount, which is rowBytes times height, so copyPixelsToBuffer
     * fills it exactly. For a 100x50 ARGB_8888 bitmap that is 400 bytes per row and 20000 bytes in
     * all, in the bitmap's own pixel layout with no header.
     */
    public static byte[] bitmapToRawBytes(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int hh = bitmap.getRowBytes();
        int sss = bitmap.getByteCount();
        Log.i("track", "w:" + w + "h:" + h + "hh:" + hh + "sss:" + sss);
        ByteBuffer buffer = ByteBuffer.allocate(sss);
        bitmap.copyPixelsToBuffer(buffer);//将位图的像素复制到指定的缓冲区
        return buffer.array();
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        //宽度相同时无需缩放
        if (bitmap.getWidth() == width) {
            return bitmap;
        }
        // The height keeps the aspect ratio and is truncated: an 800x600 bitmap scaled to width
        // 400 gives 600*400/800 = 300.
        double h = (double) (bitmap.getHeight() * width) / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, width, (int) h, true);
    }

    /**
     * 缩放到对应的宽度
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width){
        // Same derivation as scaleToWidth, but without the equal-width shortcut.
        double h = (double) (bitmap.getHeight() * width) / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, width, (int) h, true);
    }

    /**
     * 压缩为JPEG后重新解码为Bitmap
     */
    public static Bitmap compressToJpeg(Bitmap image, int quality)
    {
        BitmapFactory.Options options=new BitmapFactory.Options();
        //图片色彩格式(默认值为ARGB_8888,另外有ALPHA_8、ARGB_4444、ARGB_8888、RGB_565)
        options.inPreferredConfig= Bitmap.Config.RGB_565;
        options.inDither=false;
        options.inPreferredConfig=null;
        //如果inPurgeable设为TRUE，BitmapFactory创建的位图的内部存储器是可被回收的
        options.inPurgeable=true;
        options.inInputShareable=true;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The JPEG round trip drops alpha and loses detail according to quality (0 to 100). The
        // result is a new bitmap decoded from those bytes, or null if decoding fails; the input
        // bitmap is left as it is.
        image.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        byte[] bytes = stream.toByteArray();

        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null,options);
        return bitmap;
    }

    public static int getExifRotation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        // A missing tag reads as 0. Flipped and transposed orientations fall through to 0, as does
        // an unreadable file.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }

        return 0;
    }

    /**
     * 获得OpenGL ES 可以使用的最大的材质大小
     */
    public static int getMaxTextureSize() {
        return maxTextureSize;
    }

    /**
     * 以图像自身为轴，旋转图片
     *
     * @param recycle  是否回收原始图片
     * @return 旋转之后的图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation, boolean recycle) {
        Matrix matrix = new Matrix();
        // Rotates about the centre, and createBitmap sizes the output to the rotated bounds, so
        // 400x300 at 90 degrees yields 300x400.
        matrix.setRotate(rotation, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        Bitmap bitmap1 = null;
        try {
            bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the source itself for an identity matrix, e.g. rotation 0,
            // so the source is only recycled when a new bitmap was created.
            if (recycle && bitmap1 != bitmap) {
                bitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError null is returned and the source is not recycled.
            e.printStackTrace();
        }

        return bitmap1;
    }


    /**
     * Draws the source onto a new ARGB_8888 canvas that is height wide and width tall; the source
     * bitmap is not recycled.
     */
    public static Bitmap rotateBitmapCorrected(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        float trasformX = 0, trasformY = 0;
        // For 90 degrees the shift is along x only, for 270 along y only; every other angle gets
        // both shifts, and the canvas always swaps width and height.
        if (angle == 90) {
            trasformX = bitmap.getHeight();
        } else if (angle == 270) {
            trasformY = bitmap.getWidth();
        } else {
            trasformX = bitmap.getHeight();
            trasformY = bitmap.getWidth();
        }
        //平移，使旋转后的图片落在宽高互换的新画布内
        float[] values = new float[9];
        matrix.getValues(values);
        float x1 = values[2];
        float y1 = values[5];
        // After this post-translate the matrix's translation equals exactly (trasformX,
        // trasformY): a rotation about the origin plus that shift. For 90 degrees on a 400x300
        // bitmap, x spans -300..0 after rotation, and the shift of 300 moves it to 0..300 on a
        // canvas 300 wide and 400 tall.
        matrix.postTranslate(trasformX - x1, trasformY - y1);
        Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawBitmap(bitmap, matrix, paint);
        return tempBitmap;
    }

    /**
     * 读取图片的旋转信息并且旋转图片
     */
    public static Bitmap rotateBitmapByExif(Bitmap bitmap, String path, boolean recycle) {
        // A zero rotation returns the same instance, so recycle only has an effect when a rotated
        // copy is made.
        int rotation = getExifRotation(path);
        if (rotation != 0) {
            return rotateBitmap(bitmap, rotation, recycle);
        }

        return bitmap;
    }


}
