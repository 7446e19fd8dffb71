/*
 * Holds the state of one prettify editing session. This covers the source image (one bitmap, or a
 * list of bitmaps for a long picture), the bitmap currently shown, the brightness, contrast and
 * saturation values, the current FilterModel and a mirror flag. The brightness, contrast and
 * saturation setters record PRE_PROCESS_BRIGHTNESS_OTHERS, and setFilterType records
 * PRE_PROCESS_FILTER_TYPE. Because of this, isPreProcessFilterType reports which kind of edit came
 * last. setBitmapShown recycles the bitmap it replaces, so callers must stop using the old shown
 * bitmap after passing a new one.
 */
package cn.lanlavo.international.modules.puzzle.widget.prettify.model;

import android.graphics.Bitmap;

import cn.lanlavo.international.modules.base.model.BaseEntity2;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

import java.util.ArrayList;

/**
 * @describe 美化模块viewmodel
 */

public class PrettifyViewHelper extends BaseEntity2 {
    /**
     * 需要进行美化的原图
     */
    private Bitmap         bitmapOriginal;
    /**
     * 需要进行美化的原图，长图情况下为若干张小图片衔接的bitmap
     */
    private ArrayList<Bitmap> bitmapOriginalList;
    /**
     * 当前展示的图片
     */
    private Bitmap bitmapShown;
    /**
     * 是否展示原图
     */
    private boolean isOriginal = true;
    /**
     * @see #PRE_PROCESS_NORMAL
     * @see #PRE_PROCESS_FILTER_TYPE
     * 1为亮度、对比度、饱和度数值设置操作,2为进行过滤镜效果操作
     */
    private int preProcessType = PRE_PROCESS_NORMAL;

    /**
     * Initial value, meaning no adjustment or filter has been recorded yet; isPreProcessFilterType
     * returns false for it.
     */
    private static final int PRE_PROCESS_NORMAL = -1;
    private static final int PRE_PROCESS_BRIGHTNESS_OTHERS = 1;
    private static final int PRE_PROCESS_FILTER_TYPE = 2;

    //=====选择滤镜之前即包含的图像数据=====>>>>
    /**
     * 当前设置的亮度信息
     */
    private int brightness = 0;
    /**
     * 当前设置的对比度信息
     */
    private float contrast = 1;
    /**
     * 当前设置的饱和度信息
     */
    private float saturation = 1;
    //=====选择滤镜之前即包含的图像数据=====<<<<

    //=====选择滤镜之的图像数据=====>>>>
    /**
     * 当前设置的滤镜效果
     */
    private FilterModel currentFilterModel = new FilterModel(FilterModel.ORIGINAL_FILTER_TYPE);
    //=====选择滤镜之的图像数据=====<<<<

    /**
     * 是否是长图
     */
    private boolean isLongPic = false;
    /**
     * 是否已经做过镜像处理
     */
    private boolean hasDoneMirror = false;

    /**
     * Records the given value, so preProcessType reflects the last processing performed.
     */
    private void setPreProcessType(int preProcess) {
        this.preProcessType = preProcess;
    }

    /**
     * isLongPic decides which source is checked. A normal picture needs bitmapOriginal, and a long
     * picture needs a non-empty bitmapOriginalList. setLongPic should therefore be called before
     * relying on this check.
     */
    public boolean canDoOperation() {
        //普通图片操作，但是bitmapOriginal为空时,不允许操作
        if (!isLongPic && bitmapOriginal == null) {
            return false;
        }
        //长图情况下一些操作，但是bitmapOriginalList为空或size==0时，不允许操作
        if (isLongPic && (bitmapOriginalList == null || bitmapOriginalList.size() <= 0)) {
            return false;
        }
        return true;
    }

    /**
     * One-way switch that returns the previous isOriginal. For example, the first call returns
     * true and flips the flag to false, and a second call returns false and leaves it false. Only
     * setOriginal or setBitmapOriginalList turn it back to true.
     */
    public boolean changeOriginal() {
        boolean original = isOriginal;
        //如果当前是原图，改为非原图；否则不变
        if (original) {
            isOriginal = !original;
        }
        return original;
    }

    /**
     * Toggles rather than sets, so two calls restore the previous value; use setHasDoneMirror to
     * force a value.
     */
    public void doneMirror() {
        hasDoneMirror = !hasDoneMirror;
    }

    public Bitmap getBitmapOriginal() {
        return bitmapOriginal;
    }

    public ArrayList<Bitmap> getBitmapOriginalList() {
        return bitmapOriginalList;
    }

    public Bitmap getBitmapShown() {
        return bitmapShown;
    }

    public int getBrightness() {
        return brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public FilterModel getCurrentFilterModel() {
        return currentFilterModel;
    }

    public float getSaturation() {
        return saturation;
    }

    public boolean isHasDoneMirror() {
        return hasDoneMirror;
    }

    public boolean isLongPic() {
        return isLongPic;
    }

    /**
     * Returns true when the last recorded processing was a filter operation.
     */
    public boolean isPreProcessFilterType() {
        return preProcessType == PRE_PROCESS_FILTER_TYPE;
    }

    /**
     * Drops the three bitmap references without recycling any of them. Brightness, contrast,
     * saturation, the filter and the flags are kept.
     */
    public void resetData() {
        bitmapOriginal = null;
        bitmapOriginalList = null;
        bitmapShown = null;
    }

    public void setBitmapOriginal(Bitmap bitmapOriginal) {
        this.bitmapOriginal = bitmapOriginal;
    }

    public void setBitmapOriginalList(ArrayList<Bitmap> bitmapOriginalList) {
        // A newly loaded source list puts the session back into showing the original.
        this.isOriginal = true;
        this.bitmapOriginalList = bitmapOriginalList;
    }


    public void setBitmapShown(Bitmap bitmapShown) {
        // The old bitmap is recycled only when it is non-null, not yet recycled and a different
        // object from the new one. Passing the same bitmap again keeps it usable, while passing
        // null recycles the old one and clears the field.
        if (this.bitmapShown != null && this.bitmapShown != bitmapShown && !this.bitmapShown.isRecycled()) {
            this.bitmapShown.recycle();
        }
        this.bitmapShown = bitmapShown;
    }

    public void setBrightness(int brightness) {
        setPreProcessType(PrettifyViewHelper.PRE_PROCESS_BRIGHTNESS_OTHERS);
        this.brightness = brightness;
    }

    public void setContrast(float contrast) {
        setPreProcessType(PrettifyViewHelper.PRE_PROCESS_BRIGHTNESS_OTHERS);
        this.contrast = contrast;
    }

    /**
     * A non-null enum wins; otherwise filterTypeInt is stored, and FilterModel clears the other
     * form either way. The filter kind is recorded even when the choice is ORIGINAL_FILTER_TYPE.
     */
    public void setFilterType(GPUImageUtils.FilterType filterType, int filterTypeInt) {
        setPreProcessType(PrettifyViewHelper.PRE_PROCESS_FILTER_TYPE);
        if(filterType != null){
            currentFilterModel.setFilterTypeEum(filterType);
        }else{
            currentFilterModel.setFilterType(filterTypeInt);
        }
    }

    public void setHasDoneMirror(boolean hasDoneMirror) {
        this.hasDoneMirror = hasDoneMirror;
    }

    public void setLongPic(boolean longPic) {
        isLongPic = longPic;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }

    public void setSaturation(float saturation) {
        setPreProcessType(PrettifyViewHelper.PRE_PROCESS_BRIGHTNESS_OTHERS);
        this.saturation = saturation;
    }
}
