/*
 * Identifies a filter either by a GPUImageUtils.FilterType or by an int value, and flags the
 * int-based ones as new filters. The two same methods compare it against another FilterTypeModel
 * or a FilterModel, matching int values between new filters and enums between old ones.
 */
package cn.lanlavo.international.modules.filter.m;

import cn.lanlavo.international.modules.base.model.BaseEntity2;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

public class FilterTypeModel extends BaseEntity2 {

    private GPUImageUtils.FilterType filterType;
    private int filterTypeIntValue = -1;
    private boolean isNewFilter;

    public FilterTypeModel(GPUImageUtils.FilterType filterType){
        this.filterType = filterType;
        isNewFilter = false;
    }

    public GPUImageUtils.FilterType getFilterType(){
        return filterType;
    }

    public int getFilterTypeIntValue() {
        return filterTypeIntValue;
    }

    public boolean isNewFilter() {
        return isNewFilter;
    }

    public FilterTypeModel(int filterTypeIntValue){
        this.filterTypeIntValue = filterTypeIntValue;
        isNewFilter = true;
    }

    /**
     * A filter counts as new only when its int value is above zero; for example 0 or -1 gives an
     * enum-based filter.
     */
    public FilterTypeModel(GPUImageUtils.FilterType filterType, int filterTypeIntValue){

        this.filterType = filterType;
        this.filterTypeIntValue = filterTypeIntValue;
        isNewFilter = filterTypeIntValue > 0 ? true : false;
    }

    /**
     * Int values are compared when both sides are new, and enums when this side is old and the
     * other's int is below zero. Any other pairing returns false; for example, two models built
     * from the same enum with int 0 do not match, because 0 is not below zero.
     */
    public boolean same(FilterTypeModel filterTypeModel){
        if (filterTypeModel == null){
            return false;
        }
        if (isNewFilter && filterTypeModel.isNewFilter){
            return filterTypeIntValue == filterTypeModel.getFilterTypeIntValue();
        } else if (!isNewFilter && filterTypeModel.getFilterTypeIntValue() < 0){
            return filterType == filterTypeModel.getFilterType();
        }
        return false;
    }

    /**
     * Same rule against a FilterModel. An int of 0 on the model never matches, and an old filter
     * compares against getFilterType, which reports ORIGINAL in place of null.
     */
    public boolean same(FilterModel filterModel) {
        if (filterModel == null) {
            return false;
        }
        if (isNewFilter && filterModel.getFilterTypeIntValue() > 0) {
            return filterTypeIntValue == filterModel.getFilterTypeIntValue();
        } else if (!isNewFilter && filterModel.getFilterTypeIntValue() < 0) {
            return filterType == filterModel.getFilterType();
        }
        return false;
    }
}
