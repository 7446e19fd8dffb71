/*
 * Describes one filter choice: its name, a preview given either as a Bitmap or as a resource id,
 * the filter identified either by a GPUImageUtils.FilterType or by an int value, an optional
 * rendered bitmap and a selection flag. Each constructor fills only one form of preview and one
 * form of type, and the others keep their defaults.
 */
package cn.lanlavo.international.modules.filter.m;

import android.graphics.Bitmap;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

public class FilterModel extends BaseEntity{

    private String filterName;
    private Bitmap filterPreviewBmp;//预览图
    private int filterPreviewBmpResId;//预览图
    private GPUImageUtils.FilterType filterType;
    private Bitmap filterBmp;
    private boolean isSelected;
    /**
     * -1 means no int value was given; FilterTypeModel.same treats values below zero as enum-based
     * filters and values above zero as int-based.
     */
    private int filterTypeIntValue = -1;

    public Bitmap getFilterBmp(){
        return filterBmp;
    }

    public String getFilterName(){
        return filterName;
    }

    public Bitmap getFilterPreviewBmp(){
        return filterPreviewBmp;
    }

    public int getFilterPreviewBmpResId(){
        return filterPreviewBmpResId;
    }

    public GPUImageUtils.FilterType getFilterType(){
        // Falls back to ORIGINAL when no enum was set, for example when the int-value constructor
        // was used.
        return filterType == null ? GPUImageUtils.FilterType.ORIGINAL : filterType;
    }

    public int getFilterTypeIntValue(){
        return filterTypeIntValue;
    }

    public boolean isSelected(){
        return isSelected;
    }

    public void setFilterBmp(Bitmap filterBmp){
        this.filterBmp = filterBmp;
    }

    public void setFilterName(String filterName){
        this.filterName = filterName;
    }

    public void setFilterPreviewBmp(Bitmap filterPreviewBmp){
        this.filterPreviewBmp = filterPreviewBmp;
    }

    public void setFilterPreviewBmpResId(int filterPreviewBmpResId){
        this.filterPreviewBmpResId = filterPreviewBmpResId;
    }

    public void setFilterType(GPUImageUtils.FilterType filterType){
        this.filterType = filterType;
    }

    public void setFilterTypeIntValue(int filterTypeIntValue){
        this.filterTypeIntValue = filterTypeIntValue;
    }

    public void setSelected(boolean selected){
        isSelected = selected;
    }

    public FilterModel(String filterName, Bitmap filterPreviewBmp, GPUImageUtils.FilterType filterType){

        this.filterName = filterName;
        this.filterPreviewBmp = filterPreviewBmp;
        this.filterType = filterType;
    }

    public FilterModel(String filterName, int filterPreviewBmpResId, GPUImageUtils.FilterType filterType){

        this.filterName = filterName;
        this.filterPreviewBmpResId = filterPreviewBmpResId;
        this.filterType = filterType;
    }

    /**
     * Leaves filterType null, so getFilterType reports ORIGINAL for this filter.
     */
    public FilterModel(String filterName, int filterPreviewBmpResId, int filterTypeValue){

        this.filterName = filterName;
        this.filterPreviewBmpResId = filterPreviewBmpResId;
        this.filterTypeIntValue = filterTypeValue;
    }
}
