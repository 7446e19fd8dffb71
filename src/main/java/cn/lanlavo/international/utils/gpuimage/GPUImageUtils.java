/*
 * Turns a filter choice into a processed Bitmap. applyFilter handles four choices itself: it
 * returns the input, dithers a copy, or calls ImageFilterHelper. Every other choice goes through
 * createFilter, which builds a configured GPUImage filter, and a fresh GPUImage renders it once.
 * Filter strengths are given as a percentage of a range and converted by interpolateFloat or
 * interpolateInt. No state is kept between calls.
 */
package cn.lanlavo.international.utils.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import bitmap.process.BitmapUtils;

import app.imagefilter.ImageFilterHelper;


import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageThresholdEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;


public class GPUImageUtils {

    /**
     * 滤镜类型
     */
    public enum FilterType {
        /**
         * Only 27 constants lead to a result: 4 are handled in applyFilter and 23 have a case in
         * createFilter. Any other constant, such as GAMMA or any BLEND_ one, reaches the default
         * branch of createFilter and throws IllegalStateException.
         */
        TEXT_ENHANCEMENT(),
        FILTER_CARTOON(),
        FILTER_LINE(),
        ORIGINAL(),
        CONTRAST(),
        GRAYSCALE(),
        SHARPEN(),
        SEPIA(),
        SOBEL_EDGE_DETECTION(),
        THREE_X_THREE_CONVOLUTION(),
        FILTER_GROUP(),
        EMBOSS(),
        POSTERIZE(),
        GAMMA(),
        BRIGHTNESS(),
        INVERT(),
        HUE(),
        PIXELATION(),
        SATURATION(),
        EXPOSURE(),
        HIGHLIGHT_SHADOW(),
        MONOCHROME(),
        OPACITY(),
        RGB(),
        WHITE_BALANCE(),
        VIGNETTE(),
        TONE_CURVE(),
        BLEND_COLOR_BURN(),
        BLEND_COLOR_DODGE(),
        BLEND_DARKEN(),
        BLEND_DIFFERENCE(),
        BLEND_DISSOLVE(),
        BLEND_EXCLUSION(),
        BLEND_SOURCE_OVER(),
        BLEND_HARD_LIGHT(),
        BLEND_LIGHTEN(),
        BLEND_ADD(),
        BLEND_DIVIDE(),
        BLEND_MULTIPLY(),
        BLEND_OVERLAY(),
        BLEND_SCREEN(),
        BLEND_ALPHA(),
        BLEND_COLOR(),
        BLEND_HUE(),
        BLEND_SATURATION(),
        BLEND_LUMINOSITY(),
        BLEND_LINEAR_BURN(),
        BLEND_SOFT_LIGHT(),
        BLEND_SUBTRACT(),
        BLEND_CHROMA_KEY(),
        BLEND_NORMAL(),
        LOOKUP_AMATORKA(),
        GAUSSIAN_BLUR(),
        CROSSHATCH(),
        BOX_BLUR(),
        CGA_COLORSPACE(),
        DILATION(),
        KUWAHARA(),
        RGB_DILATION(),
        SKETCH(),
        TOON(),
        SMOOTH_TOON(),
        BULGE_DISTORTION(),
        GLASS_SPHERE(),
        HAZE(),
        LAPLACIAN(),
        NON_MAXIMUM_SUPPRESSION(),
        SPHERE_REFRACTION(),
        SWIRL(),
        WEAK_PIXEL_INCLUSION(),
        FALSE_COLOR(),
        COLOR_BALANCE(),
        LEVELS_FILTER_MIN(),
        BILATERAL_BLUR(),
        HALFTONE(),
        TRANSFORM2D(),
        THRESHOLD_EDGE();
    }

    /**
     * 根据滤镜类型创建相对应的滤镜
     */
    public static GPUImageFilter createFilter(final FilterType type) {
        // Each call returns a new filter instance, so the result is never shared between GPUImage
        // objects.
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter(2.0f);
            case INVERT:
                return new GPUImageColorInvertFilter();
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(1.5f);
            case SHARPEN:
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                // Sharpness is 80% of the range -4..4: the range is 8, 8 * 80 / 100 = 6.4, so
                // sharpness is -4 + 6.4 = 2.4.
                sharpenFilter.setSharpness(interpolateFloat(80, -4.0f, 4.0f));
                return sharpenFilter;
            case SOBEL_EDGE_DETECTION:
                GPUImageSobelEdgeDetectionFilter sobelEdgeFilter = new GPUImageSobelEdgeDetectionFilter();
                // 30% of 0..5 gives a line size of 1.5.
                sobelEdgeFilter.setLineSize(interpolateFloat(30, 0.0f, 5.0f));
                return sobelEdgeFilter;
            case EMBOSS:
                GPUImageEmbossFilter embossFilter = new GPUImageEmbossFilter();
                // 70% of 0..4 gives an intensity of 2.8.
                embossFilter.setIntensity(interpolateFloat(70, 0.0f, 4.0f));
                return embossFilter;
            case POSTERIZE:
                GPUImagePosterizeFilter posterizeFilter = new GPUImagePosterizeFilter();
                // This uses integer interpolation: the range is 49, 49 * 10 = 490, and 490 / 100
                // truncates to 4, so the filter uses 1 + 4 = 5 colour levels.
                posterizeFilter.setColorLevels(interpolateInt(10, 1, 50));
                return posterizeFilter;
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
            case VIGNETTE:
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                // The vignette is centred at (0.5, 0.5) with a black colour. The start of 0.3
                // given here is replaced on the next line by 35% of 0..1, which is 0.35, while the
                // end stays 0.75.
                GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                vignetteFilter.setVignetteStart(interpolateFloat(35, 0.0f, 1.0f));
                return vignetteFilter;
            case GAUSSIAN_BLUR:
                return new GPUImageGaussianBlurFilter();
            case CROSSHATCH:
                GPUImageCrosshatchFilter crosshatchFilter = new GPUImageCrosshatchFilter();
                // Spacing is 8% of 0..0.06, which is 0.0048, and line width is 13% of 0..0.006,
                // which is 0.00078.
                crosshatchFilter.setCrossHatchSpacing(interpolateFloat(8, 0.0f, 0.06f));
                crosshatchFilter.setLineWidth(interpolateFloat(13, 0.0f, 0.006f));
                return crosshatchFilter;
            case BOX_BLUR:
                return new GPUImageBoxBlurFilter();
            case KUWAHARA:
                return new GPUImageKuwaharaFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case TOON:
                GPUImageToonFilter toonBaseFilter = new GPUImageToonFilter();
                // 40% of 0..5 gives a threshold of 2.0.
                toonBaseFilter.setThreshold(interpolateFloat(40, 0.0f, 5.0f));
                return toonBaseFilter;
            case SMOOTH_TOON:
                return new GPUImageSmoothToonFilter();
            case GLASS_SPHERE:
                return new GPUImageGlassSphereFilter();
            case HALFTONE:
                GPUImageHalftoneFilter halftoneFilter = new GPUImageHalftoneFilter();
                halftoneFilter.setFractionalWidthOfAPixel(0.012f);
                return halftoneFilter;
            case WEAK_PIXEL_INCLUSION:
                return new GPUImageWeakPixelInclusionFilter();
            case TRANSFORM2D:
                return new GPUImageTransformFilter();
            case THRESHOLD_EDGE:
                return new GPUImageThresholdEdgeDetectionFilter();
            default:
                // Every type without a case above reaches this branch, including ORIGINAL and the
                // other three types that applyFilter intercepts.
                throw new IllegalStateException("No filter of that type!");

        }
    }

    /**
     * 应用滤镜
     */
    public static Bitmap applyFilter(Context context, Bitmap bitmap, FilterType type) {

        // ORIGINAL returns the same Bitmap object, not a copy, so a caller that recycles the
        // result also recycles its input.
        if (type == FilterType.ORIGINAL) {
            return bitmap;
        }

        if (type == FilterType.TEXT_ENHANCEMENT) {
            // The dither runs on a mutable ARGB_8888 copy, so the caller's bitmap is not the one
            // passed to ditherInPlace.
            return BitmapUtils.ditherInPlace(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }

        if (type == FilterType.FILTER_CARTOON) {
            // Unlike FILTER_LINE, the caller's bitmap is passed on as is, without a copy, with the
            // argument 2.
            return ImageFilterHelper.applyFilter(bitmap, 2);
        }

        if (type == FilterType.FILTER_LINE) {
            // This calls the same helper with the argument 3, on a mutable ARGB_8888 copy of the
            // input.
            return ImageFilterHelper.applyFilter(bitmap.copy(Bitmap.Config.ARGB_8888, true), 3);
        }

        // Each call creates a new GPUImage, gives it the bitmap and the filter from createFilter,
        // and renders once. Types without a filter throw inside createFilter before any rendering
        // starts.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(createFilter(type));
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * Maps a percentage onto from..to as from + (to - from) * interpolate / 100; for example, 50
     * over 0..4 gives 2.0. The percentage is not clamped, so values below 0 or above 100 land
     * outside the range.
     */
    protected static float interpolateFloat(int interpolate, float from, float to) {
        float range = to - from;
        return from + ((range * interpolate) / 100.0f);
    }

    /**
     * Integer form of interpolateFloat. The division truncates toward zero, so 10% of 1..50 yields
     * 5, not 5.9.
     */
    protected static int interpolateInt(int interpolate, int from, int to) {
        int range = to - from;
        return from + ((range * interpolate) / 100);
    }
}
