/*
 * Describes one image filter entry by a name resource id, a preview resource id and the filter
 * itself, given either as a GPUImageUtils.FilterType or as an int. Each of the two constructors
 * fills only one of these forms, so callers must check which one is set.
 */
package cn.lanlavo.international.modules.labeleditor.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

public class FilterCategoryModel extends BaseEntity {
    /**
     * Starts at -1, which the FilterType constructor leaves in place, so -1 marks an entry built
     * from an enum rather than an int.
     */
    private int filterTypeIntValue = -1;
    private GPUImageUtils.FilterType filterType;
    private int showNameResId;
    private int filterPreviewResId;

    public FilterCategoryModel(int showNameResId, int filterPreviewResId, int filterTypeIntValue) {
        this.showNameResId = showNameResId;
        this.filterPreviewResId = filterPreviewResId;
        this.filterTypeIntValue = filterTypeIntValue;
    }

    public int getFilterPreviewResId() {
        return filterPreviewResId;
    }

    public GPUImageUtils.FilterType getFilterType() {
        return filterType;
    }

    public int getFilterTypeIntValue() {
        return filterTypeIntValue;
    }

    public int getShowNameResId() {
        return showNameResId;
    }

    public void setFilterPreviewResId(int filterPreviewResId) {
        this.filterPreviewResId = filterPreviewResId;
    }

    public void setFilterType(GPUImageUtils.FilterType filterType) {
        this.filterType = filterType;
    }

    public void setFilterTypeIntValue(int filterTypeIntValue) {
        this.filterTypeIntValue = filterTypeIntValue;
    }

    public void setShowNameResId(int showNameResId) {
        this.showNameResId = showNameResId;
    }

    /**
     * Leaves filterTypeIntValue at -1; the int constructor in turn leaves filterType null.
     */
    public FilterCategoryModel(int showNameResId, int filterPreviewResId, GPUImageUtils.FilterType filterType) {
        this.showNameResId = showNameResId;
        this.filterPreviewResId = filterPreviewResId;
        this.filterType = filterType;
    }

}
