/*
 * Turns a bitmap into the byte data produced by GrayscaleTool.getBitmapData, always passing the
 * same three numeric parameters and the same fixed string argument.
 */
package app.printer2;

import android.graphics.Bitmap;

import com.hprt.openssl.miaobao.GrayscaleTool;

public class ImageDataConverter {

    public static byte[] toGrayscaleData(Bitmap bitmap) {
        return GrayscaleTool.getBitmapData(bitmap, 1.2f, 14f,
                "B32qynM2XPNQH3ZJNMqDjOOgMHpI9G6M4LLUNR7xJ7bEXq7AqMakqOxlYEcg1qUl9O3Soyqxxb2797KzAT0wm394r+JpA815nCqz/UrRe1pk93tTYylww5AHLTX8bZogO54CvqtezRHTwwkBwYHf4q16QBmqAp3u2Izd8nMa1lGRM9HLRpxBMOwyBEtupJtd",
                0.8f);
    }
}
