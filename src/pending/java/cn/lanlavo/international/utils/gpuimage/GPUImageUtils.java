package cn.lanlavo.international.utils.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import dither.BitmapUtils;

import app.imagefilter.ImageFilterHelper;

import filter.VignetteFilter;
import filter.ToonBaseFilter;
import filter.WeakPixelInclusionFilter;
import filter.BoxBlurFilter;
import filter.WhiteBalanceFilter;
import filter.BrightnessFilter;
import filter.InvertFilter;
import filter.ContrastFilter;
import filter.CrosshatchFilter;
import filter.EmbossFilter;
import filter.BaseFilter;
import filter.GaussianBlurFilter;
import filter.GlassSphereFilter;
import filter.HalftoneFilter;
import filter.KuwaharaFilter;
import filter.PixelationFilter;
import filter.PosterizeFilter;
import filter.SaturationFilter;
import filter.SharpenFilter;
import filter.SketchFilter;
import filter.SmoothToonFilter;
import filter.SobelEdgeFilter;
import filter.ToonFilter;
import filter.Transform2DFilter;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import edgefilter.ThresholdEdgeFilter;

public class GPUImageUtils {

    /**
     * 滤镜类型
     */
    public enum FilterType {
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
    public static BaseFilter createFilter(final FilterType type) {
        // Only the enum values listed below have a GPU filter; any other value, including ORIGINAL
        // and TEXT_ENHANCEMENT, reaches the default branch and throws.
        switch (type) {
            case CONTRAST:
                return new ContrastFilter(2.0f);
            case INVERT:
                return new InvertFilter();
            case PIXELATION:
                return new PixelationFilter();
            case BRIGHTNESS:
                return new BrightnessFilter(1.5f);
            case SHARPEN:
                SharpenFilter sharpenFilter = new SharpenFilter();
                // Sharpness is 80% of the way from -4 to 4, which gives 2.4.
                sharpenFilter.setSharpness(interpolateFloat(80, -4.0f, 4.0f));
                return sharpenFilter;
            case SOBEL_EDGE_DETECTION:
                SobelEdgeFilter sobelEdgeFilter = new SobelEdgeFilter();
                // Line size is 30% of 0 to 5, so 1.5.
                sobelEdgeFilter.setLineSize(interpolateFloat(30, 0.0f, 5.0f));
                return sobelEdgeFilter;
            case EMBOSS:
                EmbossFilter embossFilter = new EmbossFilter();
                // Intensity is 70% of 0 to 4, so 2.8.
                embossFilter.setIntensity(interpolateFloat(70, 0.0f, 4.0f));
                return embossFilter;
            case POSTERIZE:
                PosterizeFilter posterizeFilter = new PosterizeFilter();
                // Integer interpolation truncates: 1 + (49 * 10) / 100 = 1 + 4 = 5 colour levels.
                posterizeFilter.setColorLevels(interpolateInt(10, 1, 50));
                return posterizeFilter;
            case SATURATION:
                return new SaturationFilter(1.0f);
            case WHITE_BALANCE:
                return new WhiteBalanceFilter(5000.0f, 0.0f);
            case VIGNETTE:
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                VignetteFilter vignetteFilter = new VignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                // The vignette start becomes 0.35, which overrides the 0.3 passed to the
                // constructor.
                vignetteFilter.setVignetteStart(interpolateFloat(35, 0.0f, 1.0f));
                return vignetteFilter;
            case GAUSSIAN_BLUR:
                return new GaussianBlurFilter();
            case CROSSHATCH:
                CrosshatchFilter crosshatchFilter = new CrosshatchFilter();
                // Spacing comes out as 0.0048 and line width as 0.00078, both fractions of the
                // image size.
                crosshatchFilter.setCrossHatchSpacing(interpolateFloat(8, 0.0f, 0.06f));
                crosshatchFilter.setLineWidth(interpolateFloat(13, 0.0f, 0.006f));
                return crosshatchFilter;
            case BOX_BLUR:
                return new BoxBlurFilter();
            case KUWAHARA:
                return new KuwaharaFilter();
            case SKETCH:
                return new SketchFilter();
            case TOON:
                ToonBaseFilter toonBaseFilter = new ToonFilter();
                // The threshold is 40% of 0 to 5, so 2.0.
                toonBaseFilter.setThreshold(interpolateFloat(40, 0.0f, 5.0f));
                return toonBaseFilter;
            case SMOOTH_TOON:
                return new SmoothToonFilter();
            case GLASS_SPHERE:
                return new GlassSphereFilter();
            case HALFTONE:
                HalftoneFilter halftoneFilter = new HalftoneFilter();
                halftoneFilter.setFractionalWidthOfAPixel(0.012f);
                return halftoneFilter;
            case WEAK_PIXEL_INCLUSION:
                return new WeakPixelInclusionFilter();
            case TRANSFORM2D:
                return new Transform2DFilter();
            case THRESHOLD_EDGE:
                return new ThresholdEdgeFilter();
            default:
                throw new IllegalStateException("No filter of that type!");

        }
    }

    /**
     * 应用滤镜
     */
    public static Bitmap applyFilter(Context context, Bitmap bitmap, FilterType type) {

        // ORIGINAL returns the same Bitmap instance with no copy, so the caller shares it with the
        // input.
        if (type == FilterType.ORIGINAL) {
            return bitmap;
        }

        if (type == FilterType.TEXT_ENHANCEMENT) {
            // The dither runs in place, so a mutable ARGB_8888 copy is made first to leave the
            // caller's bitmap unchanged.
            Bitmap ditherInPlace = BitmapUtils.ditherInPlace(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            return ditherInPlace;
        }

        if (type == FilterType.FILTER_CARTOON) {
            // Unlike FILTER_LINE, this passes the caller's bitmap directly and makes no copy
            // first.
            Bitmap toStrong = ImageFilterHelper.applyFilter(bitmap, 2);
            return toStrong;
        }

        if (type == FilterType.FILTER_LINE) {
            Bitmap toStrong2 = ImageFilterHelper.applyFilter(bitmap.copy(Bitmap.Config.ARGB_8888, true), 3);
            return toStrong2;
        }

        // Every type not handled above must be covered by createFilter, otherwise that call throws
        // IllegalStateException.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(createFilter(type));
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * interpolate is a percentage from 0 to 100 of the way from "from" to "to"; 50 with 0 and 4
     * gives 2.0.
     */
    protected static float interpolateFloat(int interpolate, float from, float to) {
        float range = to - from;
        return from + ((range * interpolate) / 100.0f);
    }

    protected static int interpolateInt(int interpolate, int from, int to) {
        int range = to - from;
        // Integer division truncates toward zero, so small percentages can round down to "from".
        return from + ((range * interpolate) / 100);
    }
}
