/*
 * Renders text as Android bitmaps with ZXing. It produces one-dimensional barcodes, optionally
 * with the text printed underneath, and QR codes, either plain or with a picture pasted into the
 * centre. Each encoder turns the content into a BitMatrix, copies the matrix row by row into an
 * ARGB int array and loads that array into a new ARGB_8888 bitmap. The logo variants ask for
 * error-correction level H so the covered centre can still be read, and they size the logo through
 * the static logoSize, which every logo call rewrites before use. The default-logo and voice-icon
 * helpers only load a drawable from the app resources and hand it to a logo variant, and a
 * WriterException is printed and yields null.
 */
package barcode2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.utils.BitmapUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

import app.util.DensityUtils;

import com.google.zxing.common.BitMatrix;

public final class QrCodeUtil {

    // 中间logo区域的半边长
    private static int logoSize = 50;

    /**
     * 生成CODE_128条形码
     *
     * @param input
     * @param length
     * @return
     */
    public static Bitmap createCode128(String input, int length) {
        // Black bars with no caption, on a background left at pixel value 0, which is fully
        // transparent in ARGB_8888.
        return createCode128WithColor(input, length, Color.BLACK);
    }

    public static Bitmap createCode128WithColor(String input, int length, int color) {
        return encodeBarcode(input, length, color, BarcodeFormat.CODE_128,false);
    }

    /**
     * Encodes contents in the given format at desiredWidth, with a height of 30% of that width.
     * Set modules get color and the rest stay 0. With isAddCaption the contents are printed below
     * through addCaption, and the uncaptioned bitmap is recycled.
     */
    public static Bitmap encodeBarcode(String contents, int desiredWidth, int color, BarcodeFormat barcodeFormat,boolean isAddCaption) {
        Bitmap ruseltBitmap = null;
        try {
            // For example, desiredWidth 600 gives desiredHeight (int)(600 * 0.30f) = 180.
            int desiredHeight = (int) (desiredWidth * 0.30f);
            BitMatrix matrix = new MultiFormatWriter().encode(contents, barcodeFormat, desiredWidth, desiredHeight);
            // The loops and the bitmap use the matrix's own size, since the writer's result can
            // differ from the requested size.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // offset is the start of row y in the row-major pixels array, which matches the
                // stride width passed to setPixels.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[offset + x] = color;
                    }
                }
            }
            ruseltBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ruseltBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (isAddCaption){
                // addCaption draws the barcode onto a new bitmap, so the original can be recycled
                // right after. For empty text addCaption returns null, and that null is what gets
                // returned here.
                Bitmap bitmap = addCaption(ruseltBitmap, contents);
                ruseltBitmap.recycle();
                return bitmap;
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return ruseltBitmap;
    }

    public static Bitmap createBarcode(String contents, int desiredWidth, BarcodeFormat barcodeFormat,boolean isAddCaption) {
        return encodeBarcode(contents, desiredWidth, Color.BLACK, barcodeFormat,isAddCaption);
    }

    /**
     * 使用默认的logo
     *
     * @param content
     * @param widthPix
     * @return
     */
    public static Bitmap createQrCodeWithDefaultLogo(String content, int widthPix) {
        // Loads qr_pic_logo from the application's resources, passes it through
        // BitmapUtils.bitmapToBytes, decodes the bytes again and delegates to
        // createQrCodeWithLogo.
        Resources resouces = BaseApplication.getInstance().getResources();
        Bitmap sourceBitmap = BitmapFactory.decodeResource(resouces, R.mipmap.qr_pic_logo);
        byte[] data = BitmapUtils.bitmapToBytes(sourceBitmap);
        Bitmap logoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return createQrCodeWithLogo(content, widthPix, logoBitmap);
    }

    /**
     * A plain black-on-white QR code widthPix square, or null when the content cannot be encoded.
     */
    public static Bitmap createQrCode(String content, int widthPix) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // Content is encoded as UTF-8, and no error-correction level is set here, so the
            // writer's default applies.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, widthPix, hints);
            int[] pixels = new int[widthPix * widthPix];
            // The loops read exactly widthPix by widthPix cells and write one opaque black or
            // white pixel each, at index y * widthPix + x to match the stride given to setPixels.
            for (int y = 0; y < widthPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, widthPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, widthPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * * 生成logo二维码,中间带头像。
     *
     * @param content    内容
     * @param widthPix   图片宽度
     * @param logoBitmap 第三方提供的头像图片
     * @return
     */
    public static Bitmap createQrCodeWithLogo(String content, int widthPix, Bitmap logoBitmap) {
        try {
            // The logo half-side is a tenth of the width: widthPix 500 gives logoSize 50, so the
            // logo fills a square about 100 pixels wide.
            logoSize = widthPix / 10;

            Hashtable<EncodeHintType, Object> hs = new Hashtable<>();
            hs.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error-correction level, which keeps the code readable
            // although the logo paints over its centre modules.
            hs.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放
            BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, widthPix, hs);
            // 获取原始图片
            Bitmap sourceLogoBitmap = Bitmap.createScaledBitmap(logoBitmap, widthPix, widthPix, false);

            int matrixWidth = matrix.getWidth();
            int matrixHeight = matrix.getHeight();
            // This is the matrix centre; for widthPix 500 it is (250, 250).
            int offsetX = matrixWidth / 2;
            int offsetY = matrixHeight / 2;

            //进行百分比缩放
            Matrix tempMatrix = new Matrix();
            // After an unfiltered stretch to widthPix square, this filtered scale brings the logo
            // to 2 * logoSize per side. For widthPix 500 the factor is 100 / 500 = 0.2, giving a
            // 100 by 100 logo.
            tempMatrix.setScale(2 * logoSize * 1.0f / sourceLogoBitmap.getWidth(), 2 * logoSize * 1.0f / sourceLogoBitmap.getHeight());
            Bitmap targetLogoBitmap = Bitmap.createBitmap(sourceLogoBitmap, 0, 0, sourceLogoBitmap.getWidth(), sourceLogoBitmap.getHeight(), tempMatrix, true);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[widthPix * widthPix];
            for (int y = 0; y < widthPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Pixels strictly inside the centre square take the logo. With offsetX 250 and
                    // logoSize 50, x runs from 201 to 299, and the logo column x - offsetX +
                    // logoSize runs from 1 to 99, inside the 100-wide logo. Every other pixel is
                    // opaque black for a set module and opaque white otherwise.
                    if (x > offsetX - logoSize && x < offsetX + logoSize &&
                            y > offsetY - logoSize && y < offsetY + logoSize) {
                        pixels[y * matrixWidth + x] = targetLogoBitmap.getPixel(x - offsetX + logoSize, y - offsetY + logoSize);
                    } else {
                        if (matrix.get(x, y)) {
                            pixels[y * widthPix + x] = 0xff000000;
                        } else {
                            pixels[y * widthPix + x] = 0xffffffff;
                        }
                    }
                }
            }
            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(widthPix, widthPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, widthPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * * 生成logo二维码,中间带头像。
     * 自动裁剪掉二维码周围的空白。
     *
     * @param content    内容
     * @param widthPix   图片宽度
     * @param logoBitmap 第三方提供的头像图片
     * @return
     */
    public static Bitmap createTrimmedQrCodeWithLogo(String content, int widthPix, Bitmap logoBitmap) {
        try {
            // logoSize still follows the requested widthPix, not the size after cropping.
            logoSize = widthPix / 10;

            Hashtable<EncodeHintType, Object> hs = new Hashtable<>();
            hs.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hs.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放
            BitMatrix tempMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, widthPix, hs);
            // Strips the white border around the code, so the output size comes from the cropped
            // matrix rather than from widthPix.
            BitMatrix matrix = cropToContent(tempMatrix);

            // targetPix, the cropped width, sets the logo stretch, the loop bounds and the output
            // size, and the loops treat the cropped matrix as a targetPix square.
            int targetPix = matrix.getWidth();
            // 获取原始图片
            Bitmap sourceLogoBitmap = Bitmap.createScaledBitmap(logoBitmap, targetPix, targetPix, false);

            int matrixWidth = matrix.getWidth();
            int matrixHeight = matrix.getHeight();

            int offsetX = matrixWidth / 2;
            int offsetY = matrixHeight / 2;

            Matrix matrix_temp = new Matrix();
            // The logo ends up 2 * logoSize square, centred on (matrixWidth / 2, matrixHeight / 2)
            // of the cropped code.
            matrix_temp.setScale(2 * logoSize * 1.0f / sourceLogoBitmap.getWidth(), 2 * logoSize * 1.0f / sourceLogoBitmap.getHeight());
            Bitmap targetLogoBitmap = Bitmap.createBitmap(sourceLogoBitmap, 0, 0, sourceLogoBitmap.getWidth(), sourceLogoBitmap.getHeight(), matrix_temp, true);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[targetPix * targetPix];
            for (int y = 0; y < targetPix; y++) {
                for (int x = 0; x < targetPix; x++) {
                    if (x > offsetX - logoSize && x < offsetX + logoSize &&
                            y > offsetY - logoSize && y < offsetY + logoSize) {
                        pixels[y * matrixWidth + x] = targetLogoBitmap.getPixel(x - offsetX + logoSize, y - offsetY + logoSize);
                    } else {
                        if (matrix.get(x, y)) {
                            pixels[y * targetPix + x] = 0xff000000;
                        } else {
                            pixels[y * targetPix + x] = 0xffffffff;
                        }
                    }
                }
            }
            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(targetPix, targetPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, targetPix, 0, 0, targetPix, targetPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap createTrimmedQrCodeWithDefaultLogo(String url, int width) {
        // Works the same way as createQrCodeWithDefaultLogo but goes through the trimming variant,
        // so the bitmap has no border around the code.
        Resources resouces = BaseApplication.getInstance().getResources();
        Bitmap sourceBitmap = BitmapFactory.decodeResource(resouces, R.mipmap.qr_pic_logo);
        byte[] data = BitmapUtils.bitmapToBytes(sourceBitmap);
        Bitmap logoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return createTrimmedQrCodeWithLogo(url, width, logoBitmap);
    }

    public static Bitmap createQrCodeWithVoiceIcon(String content, int widthPix) {
        // Follows the default-logo path but uses code_icon_voice0 as the centre picture, producing
        // an untrimmed widthPix square.
        Resources resouces = BaseApplication.getInstance().getResources();
        //读取图片
        Bitmap sourceBitmap = BitmapFactory.decodeResource(resouces, R.drawable.code_icon_voice0);
        byte[] data = BitmapUtils.bitmapToBytes(sourceBitmap);
        Bitmap logoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        return createQrCodeWithLogo(content, widthPix, logoBitmap);
    }

    /**
     * Copies the bits inside the matrix's enclosing rectangle of set bits into a new matrix whose
     * origin is the top-left corner of that rectangle.
     */
    private static BitMatrix cropToContent(BitMatrix matrix) {
        int[] mapRect = matrix.getEnclosingRectangle();// [left, top, width, height]
        int mapWidth = mapRect[2] + 1;// width
        int mapHeight = mapRect[3] + 1;// height
        BitMatrix map = new BitMatrix(mapWidth, mapHeight);// init map
        map.clear();
        // Each target cell (x1, y1) takes the source bit at (left + x1, top + y1).
        for (int x1 = 0; x1 < mapWidth; x1++) {
            for (int y1 = 0; y1 < mapHeight; y1++) {
                if (matrix.get(mapRect[0] + x1, mapRect[1] + y1)) {// get bit
                    map.set(x1, y1);// set bit
                }
            }
        }
        return map;
    }

    /**
     * 在原有bitmap下方添加文字
     *
     * @param bitmap
     * @param text
     * @return
     */
    private static Bitmap addCaption(Bitmap bitmap, String text) {
        // Empty or null text, or a null bitmap, returns null rather than an uncaptioned image.
        if (TextUtils.isEmpty(text) || bitmap == null) {
            return null;
        }
        Paint textPaint = new Paint();
        //抗锯齿
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // Text is 30 pixels in paint units and centred on the x given to drawText.
        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int textWidth = (int) textPaint.measureText(text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // textHeight spans the font's full top-to-bottom extent and is used both to size the new
        // bitmap and to place the baseline.
        int textHeight = (int) (fm.bottom - fm.top);

        int spaceHeight = 4;
        // The 4 dp spacing, converted to pixels, becomes the top margin above the barcode.
        int offset = DensityUtils.dp2px(BaseApplication.getInstance(), spaceHeight);
        int imageWidth = bitmap.getWidth();
        // Text wider than the image is squeezed horizontally: a 500-pixel text under a 400-pixel
        // image gets a scale of 0.8.
        if (imageWidth < textWidth) {
            textPaint.setTextScaleX((imageWidth * 1.0f) / textWidth);
        }
        int imageHeight = bitmap.getHeight();
        // For example, image height 180, textHeight 35 and offset 8 give (int)(180 + 45.5 + 8) =
        // 233.
        Bitmap finalImg = Bitmap.createBitmap(imageWidth, (int) (imageHeight + textHeight * 1.3 + offset), Bitmap.Config.ARGB_8888);//创建一个宽度为imageWidth,高度为imageHeight+textHeight*1.3+offset的图
        //为字体留出空
        Canvas canvasTemp = new Canvas();
        canvasTemp.setBitmap(finalImg);
        // The white fill shows through the transparent background that encodeBarcode leaves.
        canvasTemp.drawColor(Color.WHITE);
        canvasTemp.drawBitmap(bitmap, 0, offset, null); //在画布上绘制原有图片
        // The baseline sits textHeight below the bottom of the drawn barcode (imageHeight +
        // offset), horizontally centred at imageWidth / 2.
        canvasTemp.drawText(text, imageWidth / 2f, imageHeight + textHeight + offset, textPaint);
        canvasTemp.save();
        canvasTemp.restore();
        return finalImg;
    }
}
