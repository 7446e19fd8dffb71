/*
 * Static helpers that turn Android bitmaps into processed bitmaps, print byte data or edge points,
 * using the image engine (MMJImgAlgCore) or plain platform calls. Most engine methods follow one
 * pattern: wrap the input in an MMJImgAlgModel with initModelByBitmap, run one MMJImgAlgCore
 * operation on that model, then return the model's bitmap from getOriginBitmap or the data the
 * operation returned. Each engine call builds a fresh model, and no state is kept between calls.
 * toGrayscale, getBitmapBytes, rotateBitmap and scaleBitmap use only Bitmap, Matrix and
 * ByteBuffer. Only printImageBinary, getTrueQuestionBinData and filterBitmap return null when no
 * model can be built, and fitHeightImages drops that input.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.lanlavo.algorithm.m.MMJImgAlgModel;
import com.lanlavo.algorithm.m.MmFilter_Para;
import com.lanlavo.algorithm.utils.MMJImgAlgCore;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片处理
 */
public class BitmapBatchProcessor {
    /**
     * 获取位图byte[]
     */
    public static byte[] getBitmapBytes(Bitmap curBitmap){
        // Copies the raw pixel memory in the bitmap's own Config layout rather than converted ARGB
        // ints; getByteCount is rowBytes times height, so any row padding is included. A 100x50
        // ARGB_8888 bitmap usually gives 400 row bytes and 20000 bytes.
        byte[] data = null;
        int bitmapW = curBitmap.getWidth();
        int bitmapH = curBitmap.getHeight();
        int sss = curBitmap.getByteCount();
        int hh = curBitmap.getRowBytes();
        Log.i("track", "w:"+ bitmapW+"h:"+bitmapH+"hh:"+ hh+"sss:"+sss);
        ByteBuffer buffer = ByteBuffer.allocate(sss);
        curBitmap.copyPixelsToBuffer(buffer);
        // array() returns the buffer's backing array, and clear() only resets position and limit,
        // so the returned bytes stay intact.
        data = buffer.array();
        buffer.clear();

        return data;
    }

    public static Bitmap applyTextBinary(Bitmap bitmap, int threshold) {
        MMJImgAlgModel algModel = MMJImgAlgModel.initModelByBitmap(bitmap);
        MMJImgAlgCore.textBinary(algModel, threshold);
        return algModel.getOriginBitmap();
    }


    /**
     * 灰度处理
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        //转为灰度
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // Pixels are row-major with stride w, so the index is y*w+x; each packed int holds
                // alpha in the top byte, then red, green and blue.
                int index = y * w + x;
                int r = (pix[index] >> 16) & 0xff;
                int g = (pix[index] >> 8) & 0xff;
                int b = pix[index] & 0xff;
                // This is a weighted sum of the channels, truncated to an int. For example, r=200,
                // g=100, b=50 gives 60+59+5.5=124.5, so gray is 124. The weights add to 1, which
                // keeps gray within 0..255, so each shift below stays inside one channel.
                int gray = (int) (0.30 * r + 0.59 * g + 0.11 * b);
                // Alpha is forced to 0xff, so transparent source pixels come out opaque gray, with
                // the same gray in red, green and blue.
                pix[index] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
            }

        // A fresh ARGB_8888 bitmap receives the result, so the source is left untouched whatever
        // its Config.
        Bitmap outBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        outBitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return outBitmap;
    }

    public static Bitmap printBinary(Bitmap src, int[][] suctionSidePolygon) {
        // Same as printImageBinary, with the extra engine parameter fixed at 0.
        return printImageBinary(src, suctionSidePolygon, 0);
    }


    public static Bitmap printImageBinary(Bitmap src, int[][] suctionSidePolygon, int paramValue) {
        MMJImgAlgModel algModel = MMJImgAlgModel.initModelByBitmap(src);
        if (algModel == null) return null;
        // A null polygon goes to the engine with a count of 0, which avoids reading length from
        // null.
        int length = suctionSidePolygon != null ? suctionSidePolygon.length : 0;
        MMJImgAlgCore.printerImgBin(algModel, suctionSidePolygon, length, paramValue);
        return algModel.getOriginBitmap();
    }

    public static Bitmap correctPerspective(Bitmap src, int[][] suctionSidePolygon) {
        MMJImgAlgModel algModel = MMJImgAlgModel.initModelByBitmap(src);
        MMJImgAlgCore.getPerspectiveImg(algModel, suctionSidePolygon);
        return algModel.getOriginBitmap();
    }

    public static List<Bitmap> fitHeightImages(List<Bitmap> srcList, int wantHeight) {
        // Returns null for null or empty input, when no model can be built, or when the engine
        // returns nothing; otherwise it returns a list that may be shorter than the input, or even
        // empty.
        if (srcList == null || srcList.isEmpty()) return null;
        List<MMJImgAlgModel> aglModels = new ArrayList<>();
        for (int i = 0; i < srcList.size(); i++) {
            MMJImgAlgModel model = MMJImgAlgModel.initModelByBitmap(srcList.get(i));
            // Inputs the engine cannot wrap are dropped, so result positions need not match input
            // positions. With 3 bitmaps where the second fails, the engine gets an array of 2 and
            // a count of 2.
            if (model != null) {
                aglModels.add(model);
            }
        }
        if (aglModels.isEmpty()) return null;
        MMJImgAlgModel[] fitModels = MMJImgAlgCore.getFitHeightImgForTextImgArray(
                aglModels.toArray(new MMJImgAlgModel[aglModels.size()]), wantHeight, aglModels.size());
        if (fitModels == null || fitModels.length == 0) return null;
        List<Bitmap> targetList = new ArrayList<>();
        for (MMJImgAlgModel model : fitModels) {
            if (model == null) continue;
            Bitmap bitmap = model.getOriginBitmap();
            if (bitmap == null || bitmap.isRecycled()) continue;
            // Results 1 pixel or less wide or high are skipped, along with null and recycled ones.
            if (bitmap.getWidth() <= 1 || bitmap.getHeight() <= 1) continue;
            targetList.add(bitmap);
        }
        return targetList;
    }


    /**
     * 获取2值图数据
     *
     * @param src            图像数据
     * @param printInterval  打印间隔
     * @param printSpeedA    打印速度
     * @param autoWhiteLevel 自动使能
     * @param horizontal     横向压缩
     * @param cutting        切顶
     */
    public static byte[] getHfmBinData(Bitmap src, int printInterval, int printSpeedA, int autoWhiteLevel, boolean horizontal, boolean cutting) {
        MMJImgAlgModel engineModel = MMJImgAlgModel.initModelByBitmap(src);
        // The print settings reach the engine as given, and its byte array is returned directly.
        byte[] data = MMJImgAlgCore.getImg2BinHfmData(engineModel, printInterval, printSpeedA, autoWhiteLevel, horizontal, cutting);
        return data;
    }

    /**
     * 2值图数据生成
     */
    public static byte[] getBinData(Bitmap src, int printInterval) {
        MMJImgAlgModel engineModel = MMJImgAlgModel.initModelByBitmap(src);
        return MMJImgAlgCore.getImgBinData(engineModel, printInterval);
    }

    public static Bitmap getTrueQuestionBinData(Bitmap srcBitmap) {
        MMJImgAlgModel engineModel = MMJImgAlgModel.initModelByBitmap(srcBitmap);
        if (engineModel == null) return null;
        MMJImgAlgCore.getImgTrueQuestionBinData(engineModel);
        return engineModel.getOriginBitmap();
    }


    public static Bitmap applyFilter(Bitmap src, int imgFilterCode, MmFilter_Para engineFilterPara) {
        MMJImgAlgModel engineModel = MMJImgAlgModel.initModelByBitmap(src);
        // Codes map to engine filter numbers: 0 and 1 to text filters 50 and 51, 2, 3 and 7 to
        // special effects 31, 32 and 30, and 8 through 15 to gray levels 0 through 7 (code 11
        // gives level 3). Any other code, such as 4, 5, 6 or 16, returns src itself without an
        // engine call, even though a model was already built.
        switch (imgFilterCode) {
            case 0:
                MMJImgAlgCore.imgTextFilter(engineModel, 50);
                break;
            case 1:
                MMJImgAlgCore.imgTextFilter(engineModel, 51);
                break;
            //特殊滤镜
            case 2:
                MMJImgAlgCore.imgSpecialEffectsFilter(engineModel, 31);
                break;
            case 3:
                MMJImgAlgCore.imgSpecialEffectsFilter(engineModel, 32);
                break;
            case 7:
                MMJImgAlgCore.imgSpecialEffectsFilter(engineModel, 30);
                break;
            //灰度滤镜
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                MMJImgAlgCore.imgGrayFilter(engineModel, imgFilterCode - 8);
                break;
            default:
                return src;
        }
        return engineModel.getOriginBitmap();
    }


    /**
     * 生成打印机二值图数据
     *
     * @param bitmap         图像数据
     * @param suctionPolygon 吸边多边形点阵
     * @param printInterval  打印间隔
     */
    public static byte[] getPrinterBinData(Bitmap bitmap, int[][] suctionPolygon, int printInterval) {
        MMJImgAlgModel engineModel = MMJImgAlgModel.initModelByBitmap(bitmap);
        // The extra engine parameter is fixed at 0 here, the slot that printImageBinary fills with
        // paramValue; a null polygon goes in with a count of 0.
        int length = suctionPolygon != null ? suctionPolygon.length : 0;
        byte[] data = MMJImgAlgCore.printerImgBinData(engineModel, suctionPolygon, length, 0, printInterval);
        return data;
    }

    public static Bitmap applyScanFilter(Bitmap bitmap, int filterParam) {
        MMJImgAlgModel engineModel = MMJImgAlgModel.initModelByBitmap(bitmap);
        MMJImgAlgCore.getScanFilterImg(engineModel, filterParam);
        return engineModel.getOriginBitmap();
    }

    /**
     * 图像调整
     *
     * @param src              源图像
     * @param rotationCode     旋转参数（未使用）
     * @param flipCode         镜像参数（未使用）
     * @param brightnessOffset 亮度
     * @param contrastOffSet   对比度
     * @param detailOffset     细节（未使用）
     */
    public static Bitmap adjustText(Bitmap src, int rotationCode, int flipCode, int brightnessOffset, int contrastOffSet, int detailOffset) {
        MMJImgAlgModel engineModel = MMJImgAlgModel.initModelByBitmap(src);
        MMJImgAlgCore.textAdjust(engineModel, brightnessOffset, contrastOffSet);
        return engineModel.getOriginBitmap();
    }

    /**
     * 获取吸边点阵
     */
    public static int[][] getSuctionSidePoints(Bitmap src) {
        MMJImgAlgModel engineModel = MMJImgAlgModel.initModelByBitmap(src);
        return MMJImgAlgCore.getSuctionSidePointByLsd(engineModel);
    }

    /**
     * 根据字号判断打印
     *
     * @param src      源数据
     * @param fontSize 传入字号
     */
    public static int isToPrintByFont(Bitmap src, int fontSize) {
        MMJImgAlgModel engineModel = MMJImgAlgModel.initModelByBitmap(src);
        int threshold = MMJImgAlgCore.isToPrintByFont(engineModel, fontSize);
        return threshold;
    }

    /**
     * 对图片进行角度处理，源位图会被回收
     *
     * @param bm    源位图
     * @param angle 旋转角度
     * @return 旋转后的位图
     */
    public static Bitmap rotateBitmap(Bitmap bm, int angle) {
        // 创建操作图片用的矩阵对象
        Matrix matrix = new Matrix();
        // 执行图片的旋转动作
        matrix.postRotate(angle);
        // 创建并返回旋转后的位图对象
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                bm.getHeight(), matrix, true);
        // bm is recycled after the copy unless the platform returned it as the result, so callers
        // must draw or read only the returned bitmap afterwards.
        if (bitmap != bm) {
            bm.recycle();
        }
        // System.gc only asks the VM to collect; it runs after the recycle has released the old
        // pixels.
        System.gc();
        // createBitmap sized the result to the rotated bounds, so a 400x300 bitmap turned 90
        // degrees comes back as 300x400. Angles that are not a multiple of 90 give a larger box
        // with transparent corners.
        return bitmap;
    }


    /**
     * 扫描图像调整
     * <p>
     * 对位图进行颜色调整
     *
     * @param src        source
     * @param brightness 亮度偏移值
     * @param contrast   对比度
     * @param definition 清晰度
     */
    public static Bitmap adjustScanImage(Bitmap src, int brightness, int contrast, int definition) {
        MMJImgAlgModel algModel = MMJImgAlgModel.initModelByBitmap(src);
        MMJImgAlgCore.setScanImgAdjust(algModel, brightness, contrast, definition);
        return algModel.getOriginBitmap();
    }


    /**
     * 二值化处理
     */
    public static Bitmap threshold(Bitmap src, int thresholdValue, int thresholdType) {
        MMJImgAlgModel algModel = MMJImgAlgModel.initModelByBitmap(src);
        // The maximum value is fixed at 255, and thresholdType is passed straight through as the
        // engine's mode.
        MMJImgAlgCore.threshold(algModel, thresholdValue, 255, thresholdType);
        return algModel.getOriginBitmap();
    }

    /**
     * 对位图进行拉伸
     *
     * @param bit    源位图
     * @param scaleW 目标宽度
     * @param scaleH 目标高度
     * @return 拉伸后的位图
     */
    public static Bitmap scaleBitmap(Bitmap bit, double scaleW, double scaleH) {

        float w = bit.getWidth();

        float h = bit.getHeight();

        Matrix m = new Matrix();

        // scaleW and scaleH are target sizes in pixels, not factors, so each is divided by the
        // current size. For example, 200x100 to 400x50 gives sx 2 and sy 0.5.
        float sx = (float) scaleW / w; //计算宽的放大或者缩小的比例
        float sy = (float) scaleH / h; //计算高的放大或者缩小的比例 
        m.postScale(sx, sy); //执行 PostScale 函数

        // Filtering smooths the scaling, and the source is not recycled, unlike in rotateBitmap.
        // When the target equals the current size, the platform may hand back bit itself.
        Bitmap newBit = Bitmap.createBitmap(bit, 0, 0, (int) w, (int) h, m, true);

        return newBit;
    }

    /**
     * Print dithering of a picture through the image engine: sharpened first when sharpenLevel is
     * above 0, then Floyd-Steinberg error diffusion for mode 4, or the engine threshold of that
     * mode (0 plain, 1..3 patterned) at the given threshold. The engine runs on one thread and
     * keeps thin white lines as they are, so threadCount and thin do not change the result.
     */
    public static Bitmap filterBitmap(Bitmap src, int sharpenLevel, int threshold, int threadCount, int ditherMode, int thin) {
        MMJImgAlgModel algModel = MMJImgAlgModel.initModelByBitmap(src);
        // Returns null when the engine cannot wrap src.
        if (algModel == null) return null;
        if (sharpenLevel > 0) {
            MMJImgAlgCore.getSharpenImg(algModel);
        }
        if (ditherMode == 4) {
            MMJImgAlgCore.ErrorDiffusionByShort(algModel);
        } else {
            // ditherMode doubles as the engine threshold type, with the maximum fixed at 255.
            MMJImgAlgCore.threshold(algModel, threshold, 255, ditherMode);
        }
        return algModel.getOriginBitmap();
    }
}
