/*
 * Lists the image filters as FilterCategoryModel entries, each tying a name string and a preview
 * drawable to a filter identifier. getFilterCategories builds eighteen entries in a fixed order,
 * starting with the unfiltered original.
 */
package app.labeleditor;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.m.FilterCategoryModel;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterCategories {

    /**
     * Builds a new list on each call, so the caller owns the returned list and can change it
     * freely.
     */
    public static List<FilterCategoryModel> getFilterCategories() {
        List<FilterCategoryModel> filterCategoryModels = new ArrayList<>();
        // ORIGINAL comes first, so index 0 is the choice that applies no filter.
        filterCategoryModels.add(new FilterCategoryModel(R.string.original, R.drawable.pic_filter_original, GPUImageUtils.FilterType.ORIGINAL));
        filterCategoryModels.add(new FilterCategoryModel(R.string.text_enhancement, R.drawable.pic_filter_enhance, GPUImageUtils.FilterType.TEXT_ENHANCEMENT));
        // These four entries pass plain integers as the identifier, where the rest pass
        // GPUImageUtils.FilterType values. What each integer selects is settled by the code that
        // consumes the model, so these numbers must stay in step with that code.
        filterCategoryModels.add(new FilterCategoryModel(R.string.filter_blackboard, R.drawable.pic_filter_blackboard, 1));
        filterCategoryModels.add(new FilterCategoryModel(R.string.filter_white_ground, R.drawable.pic_filter_white_ground, 7));
        filterCategoryModels.add(new FilterCategoryModel(R.string.filter_cartoon, R.drawable.pic_filter_kuwahara_katong, 2));
        filterCategoryModels.add(new FilterCategoryModel(R.string.filter_line, R.drawable.pic_filter_kuwahara_ld, 3));
        filterCategoryModels.add(new FilterCategoryModel(R.string.invert, R.drawable.pic_filter_invert, GPUImageUtils.FilterType.INVERT));
        filterCategoryModels.add(new FilterCategoryModel(R.string.sharpen, R.drawable.pic_filter_sharpness, GPUImageUtils.FilterType.SHARPEN));
        filterCategoryModels.add(new FilterCategoryModel(R.string.posterize, R.drawable.pic_filter_posterize, GPUImageUtils.FilterType.POSTERIZE));
        filterCategoryModels.add(new FilterCategoryModel(R.string.crosshatch, R.drawable.pic_filter_crosshatch, GPUImageUtils.FilterType.CROSSHATCH));
        filterCategoryModels.add(new FilterCategoryModel(R.string.sobel_edge_detection, R.drawable.pic_filter_sobel_detection, GPUImageUtils.FilterType.SOBEL_EDGE_DETECTION));
        filterCategoryModels.add(new FilterCategoryModel(R.string.emboss, R.drawable.pic_filter_emboss, GPUImageUtils.FilterType.EMBOSS));
        filterCategoryModels.add(new FilterCategoryModel(R.string.vignette, R.drawable.pic_filter_vignette, GPUImageUtils.FilterType.VIGNETTE));
        filterCategoryModels.add(new FilterCategoryModel(R.string.sketch, R.drawable.pic_filter_sketch, GPUImageUtils.FilterType.SKETCH));
        filterCategoryModels.add(new FilterCategoryModel(R.string.kuwahara, R.drawable.pic_filter_kuwahara, GPUImageUtils.FilterType.KUWAHARA));
        filterCategoryModels.add(new FilterCategoryModel(R.string.toon, R.drawable.pic_filter_toon, GPUImageUtils.FilterType.TOON));
        filterCategoryModels.add(new FilterCategoryModel(R.string.halftone, R.drawable.pic_filter_halftone, GPUImageUtils.FilterType.HALFTONE));
        filterCategoryModels.add(new FilterCategoryModel(R.string.weak_pixel_inclusion, R.drawable.pic_filter_pixel_inclusion, GPUImageUtils.FilterType.WEAK_PIXEL_INCLUSION));

        return filterCategoryModels;
    }
}
