// Stand-in for the printer vendor's GrayscaleTool (com.hprt.openssl.miaobao), which turns a bitmap
// into the grey-level data sent to the printer. Here: one byte per pixel, row by row, the pixel's
// luminance (0 black .. 255 white; transparent counts as white) after contrast, brightness and gamma.
// The key argument belongs to the vendor library and is not used by the stand-in.
package com.hprt.openssl.miaobao;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class GrayscaleTool {

    private GrayscaleTool() {
    }

    public static byte[] getBitmapData(Bitmap bitmap, float contrast, float brightness, String key, float gamma) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            float alpha = Color.alpha(pixel) / 255f;
            float luminance = 0.299f * Color.red(pixel) + 0.587f * Color.green(pixel) + 0.114f * Color.blue(pixel);
            // Blend over white so that transparent areas stay blank.
            float grey = luminance * alpha + 255f * (1f - alpha);
            grey = (grey - 128f) * contrast + 128f + brightness;
            grey = Math.max(0f, Math.min(255f, grey));
            grey = (float) (255.0 * Math.pow(grey / 255.0, gamma));
            data[i] = (byte) Math.round(Math.max(0f, Math.min(255f, grey)));
        }
        return data;
    }
}
