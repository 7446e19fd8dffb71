package com.lanlavo.algorithm.utils;

import com.lanlavo.algorithm.comm.Image;
import com.lanlavo.algorithm.m.ImgStructModel;

@Deprecated
public class ImgDither {
    /**
     * 获取图片的最大裁切高度的得到的图片集
     *
     * @param imgInfo
     * @param maxHeight 最大剪切高度
     * @return 经过数据整理过的可以连续打印的图片集和对应所需的信息
     */
    public static ImgStructModel[] getFitHeightImgForTextImg(Image imgInfo, int maxHeight) {
        // Only the height limit is passed; the pixels come from imgInfo.
        return GetFitHeightImgForTextImg(imgInfo, maxHeight);
    }

    /**
     * 获取图片的最大裁切高度的得到的图片集
     *
     * @param imgInfo
     * @param maxWidth 右边起始偏移量
     * @return 经过数据整理过的可以连续打印的图片集和对应所需的信息
     */
    public static ImgStructModel[] getFitWidthImgForTextImg(Image imgInfo, int maxWidth) {
        return GetFitWidthImgForTextImg(imgInfo, maxWidth);
    }

    /**
     * imgDataJson=imgSides(...);
     * <p>
     * bianjiao={
     * "point1":{"x":imgDataJson["point1_x"],"y":imgDataJson["point1_y"]},
     * "point2":{"x":imgDataJson["point2_x"],"y":imgDataJson["point2_y"]},
     * "point3":{"x":imgDataJson["point3_x"],"y":imgDataJson["point3_y"]},
     * "point4":{"x":imgDataJson["point4_x"],"y":imgDataJson["point4_y"]},
     * }
     *
     * @param data     原始图片数据,RGBA顺序
     * @param imgParam 图片的真实高宽信息
     * @return int[][] 大小为4的int数组,每个子数组表示点,大小为2, sides[0],sides[1]
     */
    public static int[][] imgSides(byte[] data, Image imgParam) {
        return imgSuctionSides(imgParam, data);
    }

    /**
     * @param data     原始图片数据,灰度数据
     * @param imgParam 图片的真实高宽信息
     * @return int[][] 大小为4的int数组,每个子数组表示点,大小为2, sides[0],sides[1]
     */
    public static int[][] imgSides2(byte[] data, Image imgParam) {
        // Sets imgBytes on the caller's Image, so the passed Image is changed and keeps a
        // reference to data after the call.
        imgParam.imgBytes=data;
        return imgSuctionSides2(imgParam);
    }

    /**
     * 透视
     *
     * @param info
     * @param sides
     * @return
     */
    public static Image perspective(byte[] data,Image info, int[][] sides) {
        // The returned Image gets the input array as its imgBytes, so the caller's buffer is
        // shared with the result.
        Image temp =imgPerspective(info, data, sides);
        temp.imgBytes = data;
        return temp;
    }

    /**
     * 透视
     *
     * @param info
     * @param sides
     * @return
     */
    public static ImgStructModel perspective2(Image info, int[][] sides) {
        return imgPerspective2(info, sides);
    }

    /**
     * 二值过程
     *
     * @param data RGBA带有alpha的数据
     * @param info
     * @return
     */
    public static byte[] text(byte[] data, Image info) {
        return textBinary(info, data);
    }

    /**
     * 图片除噪过程
     *
     * @param data 单通道256位暗度数据作为参数
     * @param info
     * @return
     */
    @Deprecated
    public static byte[] process(byte[] data, Image info) {
        // Same as passing no isolated peak points.
        return process(data, info, null);
    }

    /**
     * 图片除噪过程
     *
     * @param data      单通道256位暗度数据作为参数
     * @param info
     * @param peakdatas 孤立极值点数据 新数组[[x,y],[x,y]]  x为真实横向真实偏移 y为真实纵向偏移
     * @return
     */
    public static byte[] process(byte[] data, Image info, int[][] peakdatas) {
        // A null peak list is sent as length 0, so the native side gets a count that agrees with
        // the array.
        return imgProc(info, data, peakdatas, peakdatas != null ? peakdatas.length : 0);
    }



    @Deprecated
    private static native int[][] imgSuctionSides(Image info, byte[] data);

    @Deprecated
    private static native Image imgPerspective(Image info, byte[] data, int[][] sides);

    private static native ImgStructModel imgPerspective2(Image info, int[][] sides);

    private static native byte[] imgProcess(Image info, byte[] data);

    private static native byte[] imgProc(Image info, byte[] data, int[][] peakdatas, int arraylen);

    private static native int[][] imgSuctionSides2(Image info);

    private static native byte[] textBinary(Image info, byte[] data);

    private static native ImgStructModel[] GetFitHeightImgForTextImg(Image imgInfo, int maxHeight);

    private static native ImgStructModel[] GetFitWidthImgForTextImg(Image imgInfo, int maxWidth);

    /**
     * 获取图像的变成打印数据Test
     *
     * @param scale       缩放比例 暂时传1
     * @param info
     * @return
     */
    public static native byte[] getVariMarkData(Image info, float scale);
    /**
     * 获取图像的变成打印数据Test
     *
     * @param scale       缩放比例 暂时传1
     * @param info
     * @return
     */
    public static native ImgStructModel testNativeBitmap(Image info, float scale);


    /**
     * 加载库
     */
    static {
        // Same library as ImgColor and ImgFilter; loading it again from another class is allowed.
        System.loadLibrary("img_proc_core");
    }
}
