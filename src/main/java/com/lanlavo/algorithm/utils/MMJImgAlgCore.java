/*
 * Exposes image-processing and print-data routines from the native library mmj_img_alg_core as
 * static Java methods. Each public method forwards its arguments to one private native function.
 * Most take an MMJImgAlgModel and return the native int, while the print, conversion and
 * compression helpers return byte arrays. The only work done in Java is argument conversion:
 * booleans become 1 or 0, byte array lengths are read from the array, a pixel width becomes a byte
 * count, and a paper code is mapped to two native parameters. The static initializer must load the
 * library before any native method runs.
 */
package com.lanlavo.algorithm.utils;

import com.lanlavo.algorithm.m.MMJImgAlgModel;
import com.lanlavo.algorithm.m.SizeModel;

/**
 * Has no fields; every method is static and keeps no Java-side state between calls.
 */
public class MMJImgAlgCore {

    /**
     * 过滤图片
     *
     * @param filterType (MMJImgAlgFilterType.EnumMMJImgAlgCPFilterType.)
     * @return
     */
    public static int imgTextFilter( MMJImgAlgModel mmjImgAlgModel,int filterType) {
        // filterType is not range-checked here; any value goes straight to the native code and its
        // status comes back unchanged.
        return MMJ_ImgTextFilter(mmjImgAlgModel,filterType);
    }

    /**
     * 过滤图片
     *
     * @param filterType (MMJImgAlgFilterType.EnumMMJImgAlgCPSEFilterType.)
     * @return
     */
    public static int imgSpecialEffectsFilter(MMJImgAlgModel mmjImgAlgModel, int filterType) {
        // Same pass-through as imgTextFilter but bound to a different native, so the code must
        // come from the special-effects enumeration named in the Javadoc.
        return MMJ_ImgSpecialEffectsFilter(mmjImgAlgModel,filterType);
    }


    /**
     * 灰度过滤
     * @param grayParam 灰度参数（1到4096）
     * @return
     */
    public static int imgGrayFilter( MMJImgAlgModel mmjImgAlgModel,int grayParam) {
        // The documented 1 to 4096 range for grayParam is not enforced in Java; out-of-range
        // values reach the native code as given.
        return MMJ_ImgGrayFilter(mmjImgAlgModel,grayParam);
    }

    /**
     * 扫描图片过滤
     * @param imgType 扫描图片类型(MMJImgAlgFilterType.EnumMMJImgAlgCPScanImgType.)
     * @return
     */
    public static int getScanFilterImg(MMJImgAlgModel mmjImgAlgModel,int imgType) {
        // imgType is forwarded as is; the caller chooses the scan image type.
        return MMJ_GetScanFilterImg(mmjImgAlgModel,imgType);
    }


    /**
     * 取色过滤
     * @param gray  颜色值
     * @return
     */
    public static int getColoringImg(MMJImgAlgModel mmjImgAlgModel,int gray) {
        // The wrapper adds nothing, so the native return is the caller's only result signal.
        return MMJ_GetColoringImg(mmjImgAlgModel,gray);
    }


    /**
     * 文字加亮加黑
     *
     * @param level
     * @return 1 表示执行成功 其他 表示失败
     */
    public static int textAdjust(MMJImgAlgModel mmjImgAlgModel,int level, int sharpen) {
        // Per the Javadoc, only 1 means success and any other value is a failure, so callers must
        // compare against 1 rather than test for non-zero.
        return MMJ_TextAdjust(mmjImgAlgModel,level, sharpen);
    }

    /**
     * 文字过滤
     *
     * @param threshold
     * @return 1 表示执行成功 其他 表示失败
     */
    public static int textBinary(MMJImgAlgModel mmjImgAlgModel,int threshold) {
        // Same 1-means-success convention as textAdjust; threshold is not clamped here.
        return MMJ_TextBinary(mmjImgAlgModel,threshold);
    }

    /**
     * 判断是否将要打印到指定纸张的反转
     *
     * @param paper 68:A4 81:A6 82:A5
     * @return 1:逆时针90度 2.逆时针180度 3.顺时针90度
     */
    public static int isToPrintByFont(MMJImgAlgModel mmjImgAlgModel,int paper) {
        // Starts at 1 and is cleared only in the fallback branch, so A4 and A5 keep font type 1.
        int _fontType = 1;
        int _paperType;
        //A4纸
        if (paper == 68) _paperType = 1248;
        else if (paper == 82) _paperType = 576;//A5
        else {
            // Every paper code other than 68 or 82 lands here, including 81 for A6 and any unknown
            // code: paper 81 gives 384 with font type 0, while 68 gives 1248 and 82 gives 576,
            // both with font type 1.
            _paperType = 384;
            _fontType = 0;
        }

        // The native gets the font type first and then the mapped paper value, not the raw paper
        // code.
        return MMJ_IsToPrintByFont(mmjImgAlgModel,_fontType, _paperType);
    }

    /**
     * 图片敏感度合成
     *
     * @param sensitivity
     * @return 1 表示执行成功 其他 表示失败
     */
    public static int threshold(MMJImgAlgModel mmjImgAlgModel,int sensitivity, int level, int slope) {
        // sensitivity, level and slope are forwarded in that order; the 1-means-success return
        // applies.
        return MMJ_Threshold(mmjImgAlgModel,sensitivity, level, slope);
    }

    /**
     * 图片扫描矫正
     *
     * @param model 点座标的x,y长度 必须为2,4
     * @return 图片
     */
    public static int getPerspectiveImg(MMJImgAlgModel mmjImgAlgModel,int[][] model) {
        // The Javadoc expects x,y points in a 2 by 4 layout; the array shape is not checked in
        // Java.
        return MMJGetPerspectiveImg(mmjImgAlgModel,model);
    }

    /**
     * 图片扫描矫正
     *
     * @param model 点座标的x,y长度 必须为2,4  p3,p1,p4,p2这种情况下矫正
     * @return 图片
     */
    public static int getPerspectiveImg2(MMJImgAlgModel mmjImgAlgModel,  int[][] model) {
        // Differs from getPerspectiveImg only in the native it calls; per its Javadoc it expects
        // the corners in p3, p1, p4, p2 order, so the point order must match the method chosen.
        return MMJGetPerspectiveImg2(mmjImgAlgModel,model);
    }



    /**
     * LSD获取吸取四边点坐标
     *
     * @return 长度为2 ,顺序p2,p1,p4,p3的点数据集合, 如果长度不为2,说明获取失败
     */
    public static int[][] getSuctionSidePointByLsd(MMJImgAlgModel mmjImgAlgModel) {
        // Per the Javadoc, an outer length other than 2 signals failure, so check the length
        // before reading points; successful results are ordered p2, p1, p4, p3.
        return MMJGetSuctionSidePointByLsd(mmjImgAlgModel);
    }

    /**
     * LSD获取吸取四边点坐标
     *
     * @return 长度为2 ,顺序p2,p1,p4,p3的点数据集合, 如果长度不为2,说明获取失败
     */
    public static int[][] getSuctionSidePointByLsdForBook(MMJImgAlgModel mmjImgAlgModel) {
        // Book-page variant of the LSD side search with the same result contract: outer length 2
        // on success, points ordered p2, p1, p4, p3.
        return MMJGetSuctionSidePointByLsdForBook(mmjImgAlgModel);
    }

    /**
     * 图片锐化
     *
     * @return
     */
    public static int getSharpenImg(MMJImgAlgModel mmjImgAlgModel) {
        // Only the model is passed in, so nothing else from Java shapes the sharpening; the native
        // return is handed back unchanged.
        return MMJGetSharpenImg(mmjImgAlgModel);
    }

    /**
     * RGB彩色转白
     *
     */
    public static int ImageRGB2White(MMJImgAlgModel mmjImgAlgModel) {
        return MMJ_ImageRGB2White(mmjImgAlgModel);
    }

    /**
     * ErrorDiffusion算法
     *
     * @return 算法后的图片数据 MMJImgAlgModel mmjImgAlgModel
     */
    public static int ErrorDiffusionByShort(MMJImgAlgModel mmjImgAlgModel) {
        return MMJ_ErrorDiffusionByShort(mmjImgAlgModel);
    }




    /**
     * 矫正过和过滤过的图片(带文字的)转化为打印数据
     *
     * @return 处理后的图片数据 MMJImgAlgModel mmjImgAlgModel
     */
    public static int getPrinterImgBinA4Data(MMJImgAlgModel mmjImgAlgModel) {
        // Unlike printerImgBin it takes no points, offset or width, so those values cannot come
        // from the caller here.
        return MMJPrinterImgBinA4(mmjImgAlgModel);
    }

    /**
     * 矫正过和过滤过的图片(带文字的)转化为打印数据
     *
     * @param centeringLeft 居中左边
     * @param printerWidth  打印纸张宽度
     * @return 处理后的图片数据 MMJImgAlgModel mmjImgAlgModel
     */
    public static int printerImgBin(MMJImgAlgModel mmjImgAlgModel,int[][] points, int centeringLeft, int printerWidth) {
        // points, centeringLeft and printerWidth are forwarded unchanged and only an int comes
        // back, whereas printerImgBinData returns the bytes directly.
        return MMJPrinterImgBin(mmjImgAlgModel,points, centeringLeft, printerWidth);
    }

    /**
     * 矫正过和过滤过的图片(带文字的)转化为打印数据
     *
     * @param centeringLeft 居中左边
     * @param printerWidth  打印纸张宽度
     * @param rotation      打印机顺时针旋转 0-90-180-360 0无 1：90 2:180 3:270
     * @return 处理后的图片数据 MMJImgAlgModel mmjImgAlgModel
     */
    public static byte[] printerImgBinData(MMJImgAlgModel mmjImgAlgModel,int[][] points, int centeringLeft, int printerWidth, int rotation) {
        // Same inputs as printerImgBin plus a rotation code (per the Javadoc 0 none, 1 for 90, 2
        // for 180, 3 for 270 degrees clockwise), and the result is a byte array instead of a
        // status.
        return MMJ_PrinterImgBinData(mmjImgAlgModel,points, centeringLeft, printerWidth, rotation);
    }

    /**
     * 图片后退为原始图片
     *
     * @param brightness 亮度
     * @param contrast   对比度
     * @param sharpen    锐度
     * @return
     */
    public static int setScanImgAdjust(MMJImgAlgModel mmjImgAlgModel,int brightness, int contrast, int sharpen) {
        // brightness, contrast and sharpen reach the native in that order.
        return MMJ_SetScanImgAdjust(mmjImgAlgModel,brightness, contrast, sharpen);
    }


    /**
     * 分块加粗mmj
     *
     * @return MMJImgAlgModel mmjImgAlgModel 可作为打印的数据的img二值化数据 可作为传送给打印机的图片数据
     */
    public static int textEraserMerge(MMJImgAlgModel mmjImgAlgModel,MMJImgAlgModel mmjImgAlgModel2) {
        // The two models are passed positionally, so swapping the arguments swaps their roles in
        // the native merge.
        return MMJ_TextEraserMerge(mmjImgAlgModel,mmjImgAlgModel2);
    }


    /**
     * 是否是正确的二值化图片(且为打印所用的图片)(为1,4bit测试rgbaData的count是否民国使用)
     *
     * @param mmjImgAlgModel
     * @return 0代表强制转。1代表不用转
     */
    public static int getImgTrueQuestionBinData(MMJImgAlgModel mmjImgAlgModel) {
        // Per the Javadoc, 0 means the image must be converted and 1 means it can be used as is.
        return MMJTrueQuestionImgBin(mmjImgAlgModel);
    }

    /**
     * 心跳数据压缩方法
     *
     * @param data
     * @return
     */
    public static byte[] getBinaryData2ImgData(byte[] data, int imgWidth, int imgHeight) {
        // data.length is read before the native call, so a null array throws NullPointerException
        // in Java; the whole array length is passed as the byte count.
        return MMJ_BinaryData2ImgData(data, data.length, imgWidth, imgHeight);
    }

    /**
     * 位数据转为打印数据
     *
     * @param imgWidth      图片宽度(像素),按每字节8位换算为字节数传入
     * @param centeringLeft 居中左边
     * @param printerWidth  打印纸张宽度
     * @param rotation      打印机顺时针旋转
     * @return byte[]
     */
    public static byte[] getBitData2PrinterData(byte[] data, int imgWidth, int centeringLeft, int printerWidth, int rotation, boolean calculateTw, boolean calculateHw) {
        // imgWidth is in pixels but the native takes a byte width: it is divided by 8 and floored,
        // so 384 pixels gives 48 bytes and 390 also gives 48, with the remainder discarded. The
        // two flags become 1 or 0 because the native takes ints.
        return MMJ_BitData2PrinterData(data, (int) Math.floor(imgWidth / 8.0F), centeringLeft, printerWidth, rotation, calculateTw ? 1 : 0, calculateHw ? 1 : 0);
    }

    /**
     * bin的A4图片数据转用在打印文字上的4Bit数据
     *
     * @return
     */
    public static byte[] getBinImgDataByte2Bit(MMJImgAlgModel mmjImgAlgModel) {
        // Only the model is passed; the 4-bit text print data is the return value.
        return MMJ_BinImgDataByte2Bit(mmjImgAlgModel);
    }


    /**
     * Canny过滤和hfm压缩过后的数据
     *
     * @param threshold
     * @return byte[]
     */
    public static byte[] getImgBinData(MMJImgAlgModel mmjImgAlgModel, int threshold) {
        // threshold goes to the native unchanged; per the Javadoc the returned bytes are
        // Canny-filtered and Huffman-compressed.
        return MMJ_GetImgBinData(mmjImgAlgModel, threshold);
    }


    /**
     * <span>将图片转化为用在图片打印的压缩HFMData 这个是用来做基同结合词法的转化</span><br />
     *
     * @param centeringLeft 居中左边
     * @param printerWidth  打印纸张宽度
     * @return byte[] huffman编码压缩后的数据
     */
    public static byte[] getBinImg2HfmData(MMJImgAlgModel mmjImgAlgModel,
                                           int centeringLeft, int printerWidth, boolean calculateTw, boolean calculateHw) {
        // calculateTw and calculateHw become 1 or 0 and keep the same order as the Java
        // parameters.
        return MMJ_1GetBinImg2HfmData(mmjImgAlgModel, centeringLeft, printerWidth, calculateTw ? 1 : 0, calculateHw ? 1 : 0);
    }

    /**
     * 图片Canny过滤和Hfm压缩的保存
     *
     * @param centeringLeft 居中左边
     * @param printerWidth  打印纸张宽度
     * @param threshold
     * @return byte[] 可以保存到txt文件
     */
    public static byte[] getImg2BinHfmData(MMJImgAlgModel mmjImgAlgModel, int centeringLeft, int printerWidth, int threshold, boolean calculateTw, boolean calculateHw) {
        // Adds threshold to the centering and width arguments in one native call; argument order
        // matches the Java signature, with both flags turned into 1 or 0.
        return MMJ_GetImg2BinHfmData_4in1(mmjImgAlgModel, centeringLeft, printerWidth, threshold, calculateTw ? 1 : 0, calculateHw ? 1 : 0);
    }


    /**
     * 压缩过的数据和原始图片大小为参数设置
     *
     * @param data
     * @param followData 后续数据
     * @return 解压缩完成后的图片数据(单通道暗度数据)
     */
    public static byte[] getHfmData2ImgData(byte[] data, SizeModel followData) {
        // As in getBinaryData2ImgData, the whole array length is the compressed byte count and a
        // null array throws before the native call; followData carries the original image size.
        return MMJ_HfmData2ImgData(data, data.length, followData);
    }



    /**
     * 获取图片的最大裁切高度的得到的图片集
     *
     * @param maxHeight 最大剪切高度
     * @return 经过数据整理过的可以连续打印的图片集和对应所需的信息
     */
    public static int [] getFitHeightForPoints(MMJImgAlgModel mmjImgAlgModel,int maxHeight) {
        // Returns the native's int array directly rather than a status, although its Javadoc
        // matches getFitHeightImgForTextImg.
        return MMJ_GetfitHeightForTextImg(mmjImgAlgModel,maxHeight);
    }
    /**
     * 获取图片的最大裁切高度的得到的图片集
     *
     * @param maxHeight 最大剪切高度
     * @return
     */
    public static int getFitHeightImgForTextImg(MMJImgAlgModel mmjImgAlgModel,int maxHeight) {
        // maxHeight is the largest cut height; only a status int is returned here.
        return MMJ_GetFitHeightImgForTextImg(mmjImgAlgModel,maxHeight);
    }
    /**
     * 获取图片的最大裁切高度的得到的图片集
     *
     * @param _models
     * @param maxHeight 最大剪切高度
     * @return
     */
    public static MMJImgAlgModel[] getFitHeightImgForTextImgArray(MMJImgAlgModel []_models,int maxHeight,int filterType) {
        // Processes an array of models in one native call and returns an array of models;
        // maxHeight and filterType are forwarded in that order.
        return MMJ_GetFitHeightImgForTextImgArray(_models,maxHeight,filterType);
    }
    /**
     * 获取图片的最大裁切高度的得到的图片偏移量和切图尺寸
     *
     * @return int []
     */
    public static int[] getMaxCutHeightForTextImg(MMJImgAlgModel mmjImgAlgModel) {
        // Per the Javadoc, the returned ints hold the offset and cut size for the largest cut
        // height.
        return MMJ_GetMaxCutHeightForTextImg(mmjImgAlgModel);
    }


    /**
     * Each private native below binds to mmj_img_alg_core by class, name and signature, so
     * renaming one or changing a parameter type breaks the JNI link and throws
     * UnsatisfiedLinkError on first call.
     */
    private static native int MMJ_TextAdjust(MMJImgAlgModel mmjImgAlgModel,int level, int sharpen);

    private static native int MMJ_TextBinary(MMJImgAlgModel mmjImgAlgModel,int threshold);

    /**
     * Receives the mapped font and paper values from isToPrintByFont, its only caller, never the
     * raw paper code.
     */
    private static native int MMJ_IsToPrintByFont(MMJImgAlgModel mmjImgAlgModel,int font,int paper);

    private static native int MMJ_Threshold(MMJImgAlgModel mmjImgAlgModel,int sensitivity, int level, int slope);

    private static native int MMJGetPerspectiveImg(MMJImgAlgModel mmjImgAlgModel,int[][] model);

    private static native int MMJGetPerspectiveImg2(MMJImgAlgModel mmjImgAlgModel,int[][] model);

    private static native int[][] MMJGetSuctionSidePointByLsd(MMJImgAlgModel mmjImgAlgModel);

    private static native int[][] MMJGetSuctionSidePointByLsdForBook(MMJImgAlgModel mmjImgAlgModel);

    private static native int MMJGetSharpenImg(MMJImgAlgModel mmjImgAlgModel);

    private static native int MMJ_ImageRGB2White(MMJImgAlgModel mmjImgAlgModel);

    private static native int MMJ_ErrorDiffusionByShort(MMJImgAlgModel mmjImgAlgModel);

    private static native int MMJ_ImgSpecialEffectsFilter(MMJImgAlgModel mmjImgAlgModel, int filterType);

    private static native int MMJ_ImgTextFilter(MMJImgAlgModel mmjImgAlgModel,int filterType);

    private static native int MMJ_ImgGrayFilter(MMJImgAlgModel mmjImgAlgModel, int grayParam);

    private static native int MMJ_GetScanFilterImg(MMJImgAlgModel mmjImgAlgModel, int imgType);

    private static native int MMJ_GetColoringImg(MMJImgAlgModel mmjImgAlgModel, int gray);



    private static native int MMJPrinterImgBinA4(MMJImgAlgModel mmjImgAlgModel);

    private static native int MMJPrinterImgBin(MMJImgAlgModel mmjImgAlgModel,int[][] points, int centeringLeft, int printerWidth);

    private static native byte[] MMJ_PrinterImgBinData(MMJImgAlgModel mmjImgAlgModel,int[][] points, int centeringLeft, int printerWidth, int rotation);

    private static native int MMJ_SetScanImgAdjust(MMJImgAlgModel mmjImgAlgModel,int brightness, int contrast, int sharpen);

    private static native int MMJ_TextEraserMerge(MMJImgAlgModel mmjImgAlgModel,MMJImgAlgModel mmjImgAlgModel2);

    private static native int MMJTrueQuestionImgBin(MMJImgAlgModel mmjImgAlgModel);

    /**
     * dataCount is always data.length, passed by its only caller.
     */
    private static native byte[] MMJ_BinaryData2ImgData(byte[] data, int dataCount, int imgWidth, int imgHeight);

    private static native byte[] MMJ_BinImgDataByte2Bit(MMJImgAlgModel mmjImgAlgModel);

    private static native byte[] MMJ_GetImgBinData(MMJImgAlgModel mmjImgAlgModel,int threshold);

    private static native byte[] MMJ_1GetBinImg2HfmData(MMJImgAlgModel mmjImgAlgModel,int centeringLeft, int printerWidth, int calculateTw, int calculateHw);

    private static native byte[] MMJ_GetImg2BinHfmData_4in1(MMJImgAlgModel mmjImgAlgModel,int centeringLeft, int printerWidth, int threshold, int calculateTw, int calculateHw);

    /**
     * datacount receives the byte width derived from the pixel width, not the array length.
     */
    private static native byte[] MMJ_BitData2PrinterData(byte[] data, int datacount, int centeringLeft, int printerWidth, int rotation, int calculateTw, int calculateHw);

    /**
     * datacount is always hfmData.length, passed by getHfmData2ImgData.
     */
    private static native byte[] MMJ_HfmData2ImgData(byte[] hfmData, int datacount, SizeModel followData);

    private static native int [] MMJ_GetfitHeightForTextImg(MMJImgAlgModel mmjImgAlgModel,int maxHeight);

    private static native int MMJ_GetFitHeightImgForTextImg(MMJImgAlgModel mmjImgAlgModel, int maxHeight);

    private static native MMJImgAlgModel[] MMJ_GetFitHeightImgForTextImgArray(MMJImgAlgModel[] mmjImgAlgModel, int maxHeight,int arraylen);

    private static native int[] MMJ_GetMaxCutHeightForTextImg(MMJImgAlgModel mmjImgAlgModel);

    static {
        // Runs once at class initialization, before any native method can be called; if the
        // library cannot be found, initialization fails with UnsatisfiedLinkError and the class is
        // unusable.
        System.loadLibrary("mmj_img_alg_core");
    }
}
