/*
 * Holds one filter choice: a name resource id, a thumbnail resource id, and the filter effect,
 * which is stored either as an int or as a GPUImageUtils.FilterType enum. The two filter setters
 * keep only one form active. Setting the int clears the enum to null, and setting the enum resets
 * the int to ORIGINAL_FILTER_TYPE. The two full constructors go through these setters, so the rule
 * already holds when an instance is built.
 */
package cn.lanlavo.international.modules.puzzle.widget.prettify.model;

import cn.lanlavo.international.modules.base.model.BaseEntity2;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

/**
 * @describe 滤镜数据，添加滤镜类型时，可分别添加nameResId和bmpResId，设置滤镜效果时，用setFilterType(int filterType)或者setFilterTypeEum(FilterType filterTypeEum)2选1。
 */

public class FilterModel extends BaseEntity2 {
    /**
     * 原图
     */
    public static final int ORIGINAL_FILTER_TYPE = -1;
    /**
     * 滤镜名称资源id
     */
    private int nameResId;
    /**
     * 滤镜缩略图资源id
     */
    private int bmpResId;
    /**
     * 滤镜效果类型
     *          @see GPUImageUtils.FilterType
     */
    private int filterType;
    /**
     * 滤镜效果类型
     */
    private GPUImageUtils.FilterType filterTypeEum;


    public FilterModel(int nameResId, int bmpResId, int filterType) {
        this.nameResId = nameResId;
        this.bmpResId = bmpResId;
        setFilterType(filterType);
    }

    public FilterModel(int nameResId, int bmpResId, GPUImageUtils.FilterType filterTypeEum) {
        this.nameResId = nameResId;
        this.bmpResId = bmpResId;
        setFilterTypeEum(filterTypeEum);
    }

    /**
     * Only the filter is set here, so both resource ids keep the int default of 0.
     */
    public FilterModel(int filterType) {
        setFilterType(filterType);
    }

    public int getBmpResId() {
        return bmpResId;
    }

    public int getFilterType() {
        return filterType;
    }

    public GPUImageUtils.FilterType getFilterTypeEum() {
        return filterTypeEum;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setBmpResId(int bmpResId) {
        this.bmpResId = bmpResId;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
        // The enum is cleared so that a reader checking filterTypeEum first does not pick up an
        // older enum choice over this int.
        filterTypeEum = null;
    }

    public void setFilterTypeEum(GPUImageUtils.FilterType eum) {
        filterTypeEum = eum;
        // The int is reset to ORIGINAL_FILTER_TYPE (-1) while the enum is set, so the int alone no
        // longer describes the effect.
        filterType = ORIGINAL_FILTER_TYPE;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }
}
