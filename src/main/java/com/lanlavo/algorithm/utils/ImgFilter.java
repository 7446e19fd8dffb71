package com.lanlavo.algorithm.utils;

import android.graphics.Bitmap;

import com.lanlavo.algorithm.comm.Image;
import com.lanlavo.algorithm.m.ImgStructModel;
import com.lanlavo.algorithm.m.MmFilter_Para;

public class ImgFilter {


    /**
     * Thin pass-through to the native MMFilter with the same arguments.
     */
    public static ImgStructModel getPicMMFilterTest(Image _imgInfo, int imgType, MmFilter_Para para) {
        return getPicMMFilter(_imgInfo, imgType, para);
    }


    /**
     * Argument order changes here: the Image goes first and the data second in the native call.
     */
    public static byte[] filter(byte[] srcData, Image info, int w, int h) {
        return imgFilter(info, srcData, w, h);
    }

    /**
     * 灰色过滤
     *
     * @param _imgInfo
     * @param imgType  8:普通（灰度） 41 大白（文字模式） 42 大白（照片模式）
     * @return
     */
    public static native ImgStructModel getScanFilterImg(Image _imgInfo, int imgType);
    public static native Bitmap getScanFilterImg2(Bitmap _imgInfo, int imgType);
    public static native Bitmap getScanFilterImg3(Bitmap _imgInfo, int imgType);

    /**
     * 亮度、对比度、锐度调节
     *
     * @param _imgInfo
     * @param _brightness 亮度(-105 ~ +105)
     * @param _contrast   对比度(-105 ~ +105)
     * @param _sharpen    锐度(0 ~ +105)
     * @return
     */
    public static native ImgStructModel setScanImgAdjust(Image _imgInfo, int _brightness, int _contrast, int _sharpen);

    /**
     * MMFilter过滤
     */
    public static native byte[] getPicMMFilter2(Image info,byte[] data, int filterType, MmFilter_Para mmFilterPara);

    /**
     * MMFilter过滤
     */
    public static native ImgStructModel getPicMMFilter(Image info, int filterType, MmFilter_Para mmFilterPara);

    /**
     * 文字获取二值表面积
     *
     * @param _imgInfo
     * @param threshold
     * @return
     */
    public static native ImgStructModel setTextBinaryFilter(Image _imgInfo, int threshold);

    /**
     * 文字判断方向
     *
     * @param _imgInfo
     * @return 0:无方向 1:逆时针90度 2.逆时针180度 3.顺时针90度
     */
    public static native int setTextDirection(Image _imgInfo);


    /**
     * K通道加粗文字滤镜
     *
     * @param _imgInfo
     * @param alpha    保存A通道的byte数组
     * @return
     */
    public static native byte[] getPicKaTong(Image _imgInfo, byte[] alpha);

    /**
     * 简笔画滤镜
     *
     * @param _imgInfo
     * @param alpha    保存A通道的byte数组
     * @return 处理后的图片数据
     */
    public static native byte[] getPicLineDraft(Image _imgInfo, byte[] alpha);

    /**
     * w and h are passed apart from info, so they can differ from the size recorded in the Image.
     */
    private static native byte[] imgFilter(Image info, byte[] data, int w, int h);

    static {
        // Loaded when the class is first used; a missing library makes that first use fail.
        System.loadLibrary("img_proc_core");
    }

}
