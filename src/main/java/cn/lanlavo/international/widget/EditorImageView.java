/*
 * An image view that also holds editing state for one picture: its source path, original and
 * cropped bitmaps, brightness, contrast, filter type, selection flag and identifiers. None of
 * these fields change what the view draws here; they are plain getters and setters that other code
 * reads and writes.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

public class EditorImageView extends AppCompatImageView {
    private int type, iconID, resourceID;
    private boolean closeVisible;
    //控件本身对应存储path
    private String picturePath;
    private boolean chosen;
    private int brightness = 0;
    private float contrast = 1.0f;
    private Bitmap image;
    private Bitmap cropImage;
    private GPUImageUtils.FilterType filterType;
    private long imageID;

    public EditorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChosen() {
        return chosen;
    }

    public int getBrightness() {
        return brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public Bitmap getCropImage() {
        // Returns the crop when one is set, otherwise the uncropped image, which may itself be
        // null.
        return cropImage == null ? image : cropImage;
    }

    public GPUImageUtils.FilterType getFilterType(){
        // A null filter is reported as ORIGINAL, so callers need no null check.
        return filterType == null ? GPUImageUtils.FilterType.ORIGINAL : filterType;
    }

    public int getIconID() {
        return iconID;
    }

    public Bitmap getImage() {
        return image;
    }

    public long getImageID() {
        return imageID;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public int getResourceID() {
        return resourceID;
    }

    public int getType() {
        return type;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setCropImage(Bitmap cropImage) {
        // Passing null clears the crop, so getCropImage returns image again.
        this.cropImage = cropImage;
    }

    public void setFilterType(GPUImageUtils.FilterType filterType) {
        this.filterType = filterType;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setImageID(long imageID) {
        this.imageID = imageID;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setResourceID(int resourceID) {
        this.resourceID = resourceID;
    }

    public void setType(int type) {
        this.type = type;
    }
}
