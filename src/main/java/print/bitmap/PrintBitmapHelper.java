/*
 * Places a bitmap on a white canvas sized by the current device's PixelInfo, scaling it evenly and
 * centring it, and builds cache file paths for print output. scaleToA4 turns margin values into
 * fractions of the A4 width and height in millimetres, then drawScaledBitmap uses computeScale to
 * fit the image inside those margins. fitBitmapToA4Page instead scales to a fixed 2100 by 2970
 * box. Both return null for a null, recycled or zero-size input.
 */
package print.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import app.config3.AppConstants;
import app.AppConfig;
import cn.lanlavo.international.utils.LogUtils;

import java.io.File;

//对齐A4纸
public class PrintBitmapHelper {

    /**
     * cacheDir is a name prefix as well as a directory path. newCacheFilePath appends to it, so
     * cache files land in print_cache with names starting a4_print_dt_.
     */
    private static final String cacheDir = AppConstants.StoragePaths.rootDir + "/print_cache/a4_print_dt_";
    /**
     * mkdirs creates print_cache along with the a4_print_dt_ entry itself. Its result is only
     * logged.
     */
    public static void ensureCacheDir() {
        File file = new File(cacheDir);
        if (!file.exists()) {
            Log.i("TAG-TAG", "checkDir:" + file.mkdirs());
        }
    }

    private static Bitmap drawScaledBitmap(Bitmap bitmap, float defaultMinMarginPercentX, float defaultMinMarginPercentY, Bitmap.Config bitmapConfig) {
        if (null == bitmap) {
            return null;
        }

        if (bitmap.isRecycled()) {
            return null;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return null;
        }

        // The vertical offset is at least getTopDiffer. For example, page bitmap height 2000 and
        // image height 3000 at scale 0.5 give a centred gap of (2000-1500)/2 = 250, and a
        // topDiffer of 300 raises it to 300. The horizontal offset is simply centred.
        PixelInfo pixelInfo = getPixelInfo();
        // 最终的缩放值
        float finalScale = computeScale(pixelInfo, defaultMinMarginPercentX, defaultMinMarginPercentY, bitmapWidth, bitmapHeight);
        // 最终竖直方向的偏移值最大值
        int finalOffsetY = Math.max(pixelInfo.getTopDiffer(), (int) Math.floor((pixelInfo.getBitmapHeight() - bitmapHeight * finalScale) / 2));
        // 最终水平方向的偏移值
        int finalOffsetX = (int) Math.floor((pixelInfo.getBitmapWidth() - bitmapWidth * finalScale) / 2);
        Bitmap canvasBitmap = createCanvasBitmap(bitmapConfig, pixelInfo);
        Canvas targetCanvas = new Canvas(canvasBitmap);
        targetCanvas.drawColor(Color.WHITE);
        LogUtils.e("finalScale--->" + finalScale + "----【" + bitmapWidth + "，" + bitmapHeight + "】");
        Matrix matrix = new Matrix();
        // Scaling about the origin before translating keeps the offsets in canvas pixels.
        // Translating first would scale the offsets too.
        matrix.postScale(finalScale, finalScale, 0, 0);
        matrix.postTranslate(finalOffsetX, finalOffsetY);
        targetCanvas.drawBitmap(bitmap, matrix, new Paint());
        return canvasBitmap;
    }

    public static Bitmap scaleToA4(Bitmap bitmap, int width, int height) {
        // Margins are given over 210 by 297, so a width of 10 means each side margin is 10/210 ≈
        // 4.8% of the content width. Zero disables the margin on that axis. A null config falls
        // back to AppConfig.bitmapConfig.
        float defaultMinMarginPercentX = width * 1.0f / 210;
        float defaultMinMarginPercentY = height * 1.0f / 297;
        return drawScaledBitmap(bitmap, defaultMinMarginPercentX, defaultMinMarginPercentY, null);
    }

    public static String newCacheFilePath(int count) {
        // Names are unique only by milliseconds plus count, so the same count within one
        // millisecond gives the same path.
        return cacheDir + System.currentTimeMillis() + "_" + count + ".lanlavo";
    }

    /**
     * 将Bitmap转为A4比例，用于A4纸的打印
     */
    public static Bitmap fitBitmapToA4Page(Bitmap bitmap) {
        Bitmap scaledBitmap = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();
            if (bWidth == 0 || bHeight == 0) {
                return null;
            }

            // A4的像素是2100*2970
            int bitmapHeight = 2970;
            // Scale fits the image into 2100 by 2970. A 1050×1000 image gets min(2.0, 2.97) = 2.0.
            int bitmapWidth = 2100;
            // 最终的缩放值
            float finalScale = Math.min((float) bitmapWidth / bWidth, (float) bitmapHeight / bHeight);
            scaledBitmap = createCanvasBitmap(null, getPixelInfo());
            Canvas targetCanvas = new Canvas(scaledBitmap);
            targetCanvas.drawColor(Color.WHITE);

            // The vertical offset centres a 2970-high band on the canvas, not the scaled image, so
            // a short image sits at the top of that band. A 2970-high canvas gives offsetY 0.
            int offsetY = (int) Math.floor((scaledBitmap.getHeight() - 2970) / 2.0f);
            // 最终水平方向的偏移值
            int offsetX = (int) Math.floor((scaledBitmap.getWidth() - bWidth * finalScale) / 2);
            LogUtils.e("finalScale--->" + finalScale + "----【" + bWidth + "，" + bHeight + "】");
            Matrix matrix = new Matrix();
            matrix.postScale(finalScale, finalScale, 0, 0);
            matrix.postTranslate(offsetX, offsetY);
            targetCanvas.drawBitmap(bitmap, matrix, new Paint());
        }
        return scaledBitmap;
    }

    private static PixelInfo getPixelInfo() {
        return PixelInfoManager.getInstance().getCurrentPixelInfo();
    }

    //计算出应该等比缩放的比例，保证图片全部在A4纸内，宁小勿大。如果设置了最小边距，还是以最小边距要求为准
    private static float computeScale(PixelInfo pixelInfo, float defaultMinMarginPercentX, float defaultMinMarginPercentY, int bitmapWidth, int bitmapHeight) {
        // 初步缩放
        float initScale = Math.min(pixelInfo.getContentWidth() * 1.0f / bitmapWidth, pixelInfo.getContentHeight() * 1.0f / bitmapHeight);
        // initScale fits the image into the content area. For width, the minimum margin is
        // contentWidth times the fraction; if the centred gap is smaller, widthScale makes image
        // plus two margins fill the width. Example: content 2000, image 1000, initScale 2, gap 0,
        // fraction 0.05, margin 100, so widthScale = (2000-200)/1000 = 1.8.
        float scaledHeight = bitmapHeight * initScale;
        float widthScale = initScale;
        float heightScale = initScale;
        if (defaultMinMarginPercentX != 0) {
            // 获取最小值
            float DEFAULT_MIN_MARGIN_X = pixelInfo.getContentWidth() * defaultMinMarginPercentX;
            float differX = DEFAULT_MIN_MARGIN_X - ((pixelInfo.getContentWidth() - bitmapWidth * initScale) / 2);
            if (differX > 0) {
                // 如果左右边距小于最小值，则以限定了最小边距的缩放为准
                widthScale = (pixelInfo.getContentWidth() * 1.0f - DEFAULT_MIN_MARGIN_X * 2) / bitmapWidth;
            }
        }
        if (defaultMinMarginPercentY != 0) {
            // The height check uses the height scaled by initScale, not widthScale.
            float DEFAULT_MIN_MARGIN_Y = pixelInfo.getContentHeight() * defaultMinMarginPercentY;
            float differY = DEFAULT_MIN_MARGIN_Y - ((pixelInfo.getContentHeight() - scaledHeight) / 2);
            if (differY > 0) {
                // Uses the content height here, matching the content width used on the horizontal
                // axis.
                heightScale = (pixelInfo.getContentHeight() * 1.0f - DEFAULT_MIN_MARGIN_Y * 2)
                        / bitmapHeight;
            }
        }
        // Each axis scale is only ever replaced by a smaller one, so taking the minimum keeps the
        // image inside both margins and within the content area.
        float finalScale = Math.min(widthScale, heightScale);
        return finalScale;
    }

    private static Bitmap createCanvasBitmap(Bitmap.Config config, PixelInfo pixelInfo) {
        // The canvas size always comes from pixelInfo's bitmap dimensions. Only the config varies,
        // and null falls back to AppConfig.bitmapConfig.
        if (config == null) {
            return Bitmap.createBitmap(pixelInfo.getBitmapWidth(), pixelInfo.getBitmapHeight(), AppConfig.bitmapConfig);
        } else {
            return Bitmap.createBitmap(pixelInfo.getBitmapWidth(), pixelInfo.getBitmapHeight(), config);
        }
    }
}
