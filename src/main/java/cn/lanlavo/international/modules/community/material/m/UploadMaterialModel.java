/*
 * Tracks one image queued for upload: its content Uri and an upload status taken from the STATUS
 * constants.
 */
package cn.lanlavo.international.modules.community.material.m;

import android.net.Uri;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class UploadMaterialModel extends BaseEntity {
    private Uri path;
    /**
     * Starts at 0, which equals STATUS_DEFAULT. setImageStatus accepts any int without checking it
     * against the four constants.
     */
    private int imageStatus;

    public static final int STATUS_DEFAULT=0;
    public static final int STATUS_SENDING=1;
    public static final int STATUS_SUCCESSED=2;
    public static final int STATUS_FAILED=3;

    public int getImageStatus() {
        return imageStatus;
    }

    public Uri getPath() {
        return path;
    }

    public void setImageStatus(int imageStatus) {
        this.imageStatus = imageStatus;
    }

    public void setPath(Uri path) {
        this.path = path;
    }
}
