/*
 * Compresses a byte array natively, passing the array and its length; null input throws
 * NullPointerException first.
 */
package com.lanlavo.algorithm.utils;

public class PrtUtil {



    public static byte[] compress(byte []data){return dataCompress(data,data.length);}

    private static native byte[] dataCompress(byte []data,int length);



    static {
        System.loadLibrary("img_proc_core");
    }

}
