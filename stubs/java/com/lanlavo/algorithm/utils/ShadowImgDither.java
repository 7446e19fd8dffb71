// Stand-in for the native library libimg_proc_core.so behind ImgDither, which this machine does not
// have. It is installed as a Robolectric shadow (src/test/resources/robolectric.properties), so
// under the host the library is not loaded and its text binarisation runs here: RGBA bytes in, the
// same picture as black and white dots out (Floyd-Steinberg error diffusion at mid grey,
// transparent parts counted as white paper), RGBA again. Entry points not written here give null.
package com.lanlavo.algorithm.utils;

import com.lanlavo.algorithm.comm.Image;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ImgDither.class, isInAndroidSdk = false)
public class ShadowImgDither {

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    protected static byte[] textBinary(Image info, byte[] data) {
        int w = info.width;
        int h = info.height;
        int[] error = new int[w * h];
        for (int i = 0; i < w * h; i++) {
            int r = data[i * 4] & 0xff;
            int g = data[i * 4 + 1] & 0xff;
            int b = data[i * 4 + 2] & 0xff;
            int a = data[i * 4 + 3] & 0xff;
            int gray = (r * 30 + g * 59 + b * 11) / 100;
            error[i] = 255 - a * (255 - gray) / 255;
        }
        byte[] out = new byte[w * h * 4];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int value = error[i] < 128 ? 0 : 255;
                int e = error[i] - value;
                if (x + 1 < w) error[i + 1] += e * 7 / 16;
                if (y + 1 < h) {
                    if (x > 0) error[i + w - 1] += e * 3 / 16;
                    error[i + w] += e * 5 / 16;
                    if (x + 1 < w) error[i + w + 1] += e / 16;
                }
                out[i * 4] = (byte) value;
                out[i * 4 + 1] = (byte) value;
                out[i * 4 + 2] = (byte) value;
                out[i * 4 + 3] = (byte) 0xff;
            }
        }
        return out;
    }
}
