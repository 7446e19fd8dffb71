/*
 * Exposes native color routines from img_proc_core: adjustment by block count, gray, light,
 * contrast and sharpen, coloring, and decoloring by mode. Each wrapper reorders its arguments into
 * the natives' Image-first order.
 */
package com.lanlavo.algorithm.utils;

import com.lanlavo.algorithm.comm.Image;

public class ImgColor {

    public static byte[] imgAdjust(byte[] data,Image info,int blockCount,int gray, int light,int contrast, int sharpen){
        return textAdjust(info,data,blockCount,gray,light,contrast,sharpen);
    }


    public static byte[] color(byte[] data, Image info) {
        return imgColor(info, data);
    }
    public static byte[] decolor(byte[] data, Image info, int mode) {
        return imgDecolor(info, data, mode);
    }
    private static native byte[] imgColor(Image info, byte[] data);
    private static native byte[] imgDecolor(Image info, byte[] data,int mode);
    private static native byte[] textAdjust(Image info, byte[] data, int blockCount,int gray, int light,int contrast, int sharpen);
    static {
        // Runs at class initialization, before any native call; a missing library makes
        // initialization fail with UnsatisfiedLinkError.
        System.loadLibrary("img_proc_core");
    }

}
